/*
 * Implements MBCDao on top of a Room RoomDatabase, storing API response models with one table per
 * type and reading them back. Writes run through performBlocking inside a write transaction.
 * Insert adapters issue INSERT OR REPLACE, update adapters issue UPDATE OR REPLACE keyed on id,
 * and each replace method runs the interface's own default body in that same transaction. Most
 * reads return Flows from createFlow, which re-query whenever a listed table changes; token and
 * user data come back as LiveData, and getNotificationById returns a plain value. The anonymous
 * adapters and all readers share one Converters instance for list-valued columns.
 */
package net.dallarex.bam.database

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass
import net.dallarex.bam.data.constants.models.apiModels.announcements.AnnouncementsData
import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.data.constants.models.apiModels.calendar.Event
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions
import net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent.KeyboardContentData
import net.dallarex.bam.data.constants.models.apiModels.getMetadata.MetaDataData
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.apiModels.keyboardDataModels.viewKeyboardTeamData.ViewKeyboardTeamData
import net.dallarex.bam.data.constants.models.apiModels.listInvites.ListInvitesData
import net.dallarex.bam.data.constants.models.apiModels.login.TokenData
import net.dallarex.bam.data.constants.models.apiModels.newestContent.NewestContentData
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData
import net.dallarex.bam.data.constants.models.apiModels.recommendedContent.RecommendedContentData
import net.dallarex.bam.data.constants.models.apiModels.stickers.Sticker
import net.dallarex.bam.data.constants.models.apiModels.stickers.StickerSet
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.TaxonomyData
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.Team
import net.dallarex.bam.data.constants.models.apiModels.teamMembers.TeamMembersData
import net.dallarex.bam.data.constants.models.apiModels.userData.Intercom
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Album
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Creator
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Owner
import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContentData
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio

/**
 * Holds one statement adapter per entity for inserts and, for seven types, one for updates; all
 * are built once in init and reused by every call. The object caches no rows, so each read goes
 * back to SQLite through db, and every statement prepared in this class is closed in a finally
 * block.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class MBCDao_Impl(
  __db: RoomDatabase,
) : MBCDao {
  /**
   * Target of every performBlocking, createFlow and invalidationTracker call below; it is assigned
   * in init before any adapter is built.
   */
  private val db: RoomDatabase

  /**
   * One converter instance serves both directions: the from* calls turn lists into text when
   * binding, and the to* calls parse that text back when reading. It is declared above init, so it
   * already exists when the anonymous adapters are created; they reach it through this@MBCDao_Impl
   * only when bind runs.
   */
  private val converters: Converters = Converters()

  /**
   * Insert adapters, one per entity type. Each is created once in init and reused; the insert
   * methods pass either one entity or a list, and the adapter binds and executes its INSERT OR
   * REPLACE statement once per entity.
   */
  private val __insertAdapterOfAspectRatio: EntityInsertAdapter<AspectRatio>

  private val __insertAdapterOfAnnouncementsData: EntityInsertAdapter<AnnouncementsData>

  private val __insertAdapterOfListInvitesData: EntityInsertAdapter<ListInvitesData>

  private val __insertAdapterOfContentData: EntityInsertAdapter<ContentData>

  private val __insertAdapterOfKeyboardContentData: EntityInsertAdapter<KeyboardContentData>

  private val __insertAdapterOfNewestContentData: EntityInsertAdapter<NewestContentData>

  private val __insertAdapterOfRecommendedContentData: EntityInsertAdapter<RecommendedContentData>

  private val __insertAdapterOfViewKeyboardTeamData: EntityInsertAdapter<ViewKeyboardTeamData>

  private val __insertAdapterOfAlbumsData: EntityInsertAdapter<AlbumsData>

  private val __insertAdapterOfTokenData: EntityInsertAdapter<TokenData>

  private val __insertAdapterOfUserDataData: EntityInsertAdapter<UserDataData>

  private val __insertAdapterOfMetaDataData: EntityInsertAdapter<MetaDataData>

  private val __insertAdapterOfTaxonomyData: EntityInsertAdapter<TaxonomyData>

  private val __insertAdapterOfViewTeamData: EntityInsertAdapter<ViewTeamData>

  private val __insertAdapterOfViewContentData: EntityInsertAdapter<ViewContentData>

  private val __insertAdapterOfTeamMembersData: EntityInsertAdapter<TeamMembersData>

  private val __insertAdapterOfNotificationData: EntityInsertAdapter<NotificationData>

  private val __insertAdapterOfStickerSet: EntityInsertAdapter<StickerSet>

  private val __insertAdapterOfCalendarData: EntityInsertAdapter<CalendarData>

  /**
   * Update adapters exist only for the seven types that have update methods below. Each statement
   * rewrites every column of the row whose id equals the entity's id; handleMultiple applies it to
   * each list element in turn.
   */
  private val __updateAdapterOfContentData: EntityDeleteOrUpdateAdapter<ContentData>

  private val __updateAdapterOfKeyboardContentData: EntityDeleteOrUpdateAdapter<KeyboardContentData>

  private val __updateAdapterOfAlbumsData: EntityDeleteOrUpdateAdapter<AlbumsData>

  private val __updateAdapterOfViewContentData: EntityDeleteOrUpdateAdapter<ViewContentData>

  private val __updateAdapterOfNotificationData: EntityDeleteOrUpdateAdapter<NotificationData>

  private val __updateAdapterOfStickerSet: EntityDeleteOrUpdateAdapter<StickerSet>

  private val __updateAdapterOfCalendarData: EntityDeleteOrUpdateAdapter<CalendarData>
  /**
   * Assigns db and builds all adapters. The named *Adapter classes are constructed directly; the
   * rest are anonymous objects whose SQL text and bind order are written out here, so the column
   * list in each SQL string and the ?-positions used in bind must stay in step.
   */
  init {
    this.db = __db
    this.__insertAdapterOfAspectRatio = AspectRatioInsertAdapter()
    // Announcements, invites, content, keyboard content, newest and recommended content use named
    // adapter classes; their SQL and binding live in those classes, not in this init block.
    this.__insertAdapterOfAnnouncementsData = AnnouncementsDataInsertAdapter()
    this.__insertAdapterOfListInvitesData = ListInvitesDataInsertAdapter()
    this.__insertAdapterOfContentData = ContentDataInsertAdapter()
    this.__insertAdapterOfKeyboardContentData = KeyboardContentDataInsertAdapter()
    this.__insertAdapterOfNewestContentData = NewestContentDataInsertAdapter()
    this.__insertAdapterOfRecommendedContentData = RecommendedContentDataInsertAdapter()
    // Four placeholders bound in column order: albums, id, name, permissions. If the new row
    // conflicts with a stored one on a primary or unique key, OR REPLACE deletes the stored row
    // first instead of failing the insert.
    this.__insertAdapterOfViewKeyboardTeamData = object :
        EntityInsertAdapter<ViewKeyboardTeamData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ViewKeyboardTeamData` (`albums`,`id`,`name`,`permissions`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ViewKeyboardTeamData) {
        // albums is a list, so it is converted to a single text value; a null conversion result is
        // bound as SQL NULL rather than as text.
        val _tmp: String? = this@MBCDao_Impl.converters.fromAlbumsData(entity.albums)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        // id and name are bound with no null check, so the entity declares both as non-null
        // strings.
        statement.bindText(2, entity.id)
        statement.bindText(3, entity.name)
        // permissions goes through fromThumbnails, the same converter used for album thumbnails;
        // every List<String> column in this class is stored that way, and the readers reverse it
        // with toThumbnails.
        val _tmp_1: String? = this@MBCDao_Impl.converters.fromThumbnails(entity.permissions)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_1)
        }
      }
    }
    // Seven placeholders in the order id, name, thumbnails, content_count, image, permissions,
    // is_training. The AlbumsData update adapter further down repeats exactly this order and
    // appends id for its WHERE clause.
    this.__insertAdapterOfAlbumsData = object : EntityInsertAdapter<AlbumsData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `AlbumsData` (`id`,`name`,`thumbnails`,`content_count`,`image`,`permissions`,`is_training`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AlbumsData) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: String? = this@MBCDao_Impl.converters.fromThumbnails(entity.thumbnails)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        // content_count is held as a String rather than a number, so it is bound as text and the
        // readers fetch it with getText.
        val _tmpContent_count: String? = entity.content_count
        if (_tmpContent_count == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpContent_count)
        }
        val _tmpImage: String? = entity.image
        if (_tmpImage == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpImage)
        }
        val _tmp_1: String? = this@MBCDao_Impl.converters.fromThumbnails(entity.permissions)
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_1)
        }
        // Encodes the nullable flag as 1 or 0: true.compareTo(false) gives 1 and
        // false.compareTo(false) gives 0, matching the if/else encoding used by the AlbumsData
        // update adapter. A null flag stays null and is bound as SQL NULL.
        val _tmpIs_training: Int? = entity.is_training?.let{ it.compareTo(false) }
        if (_tmpIs_training == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpIs_training.toLong())
        }
      }
    }
    // Token, metadata, view-content, team-member and notification inserts use named adapter
    // classes constructed here.
    this.__insertAdapterOfTokenData = TokenDataInsertAdapter()
    // Twenty-one placeholders: twelve for UserDataData's own fields plus nine for the nested
    // Intercom object, which is flattened into the same row rather than kept in a separate table.
    this.__insertAdapterOfUserDataData = object : EntityInsertAdapter<UserDataData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `UserDataData` (`email`,`has_password`,`id`,`name`,`pending_email`,`subscriber`,`token`,`verified`,`isLoggedIn`,`subscription_url`,`marketing_consent`,`interests`,`BAM`,`android_user_hash`,`app_id`,`created_at`,`intercom_email`,`ios_user_hash`,`intercom_name`,`user_id`,`web_user_hash`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserDataData) {
        statement.bindText(1, entity.email)
        // Non-null Booleans are written as 1 or 0 because SQLite has no separate boolean type; the
        // readers turn any non-zero stored value back into true.
        val _tmp: Int = if (entity.has_password) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        statement.bindText(3, entity.id)
        statement.bindText(4, entity.name)
        val _tmp_1: Int = if (entity.pending_email) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        // Nullable Booleans keep three states: null becomes SQL NULL, true becomes 1 and false
        // becomes 0.
        val _tmpSubscriber: Int? = entity.subscriber?.let{ if (it) 1 else 0 }
        if (_tmpSubscriber == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpSubscriber.toLong())
        }
        val _tmpToken: String? = entity.token
        if (_tmpToken == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpToken)
        }
        val _tmp_2: Int = if (entity.verified) 1 else 0
        statement.bindLong(8, _tmp_2.toLong())
        val _tmpIsLoggedIn: Int? = entity.isLoggedIn?.let{ if (it) 1 else 0 }
        if (_tmpIsLoggedIn == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpIsLoggedIn.toLong())
        }
        val _tmpSubscription_url: String? = entity.subscription_url
        if (_tmpSubscription_url == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpSubscription_url)
        }
        val _tmp_3: Int = if (entity.marketing_consent) 1 else 0
        statement.bindLong(11, _tmp_3.toLong())
        // interests is a list of strings stored as one converted text value in column 12;
        // getUserData parses it back with toThumbnails.
        val _tmp_4: String? = this@MBCDao_Impl.converters.fromThumbnails(entity.interests)
        if (_tmp_4 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_4)
        }
        // Columns 13 to 21 hold the Intercom object. When it is present its fields are bound one
        // by one, and only the three hash fields are allowed to be null.
        val _tmpIntercom: Intercom? = entity.intercom
        if (_tmpIntercom != null) {
          val _tmp_5: Int = if (_tmpIntercom.BAM) 1 else 0
          statement.bindLong(13, _tmp_5.toLong())
          val _tmpAndroid_user_hash: String? = _tmpIntercom.android_user_hash
          if (_tmpAndroid_user_hash == null) {
            statement.bindNull(14)
          } else {
            statement.bindText(14, _tmpAndroid_user_hash)
          }
          statement.bindText(15, _tmpIntercom.app_id)
          statement.bindLong(16, _tmpIntercom.created_at)
          statement.bindText(17, _tmpIntercom.email)
          val _tmpIos_user_hash: String? = _tmpIntercom.ios_user_hash
          if (_tmpIos_user_hash == null) {
            statement.bindNull(18)
          } else {
            statement.bindText(18, _tmpIos_user_hash)
          }
          statement.bindText(19, _tmpIntercom.name)
          statement.bindText(20, _tmpIntercom.user_id)
          val _tmpWeb_user_hash: String? = _tmpIntercom.web_user_hash
          if (_tmpWeb_user_hash == null) {
            statement.bindNull(21)
          } else {
            statement.bindText(21, _tmpWeb_user_hash)
          }
        } else {
          // With no Intercom object all nine of its columns are set to NULL. getUserData relies on
          // this: it rebuilds Intercom as null only when every one of these nine columns is NULL.
          statement.bindNull(13)
          statement.bindNull(14)
          statement.bindNull(15)
          statement.bindNull(16)
          statement.bindNull(17)
          statement.bindNull(18)
          statement.bindNull(19)
          statement.bindNull(20)
          statement.bindNull(21)
        }
      }
    }
    // Metadata insert uses a named adapter class; its reader getMetaDataData is shown below.
    this.__insertAdapterOfMetaDataData = MetaDataDataInsertAdapter()
    // Two placeholders: primaryKey, which may be null and is then bound as NULL, and teams, a list
    // stored as converted text.
    this.__insertAdapterOfTaxonomyData = object : EntityInsertAdapter<TaxonomyData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `TaxonomyData` (`primaryKey`,`teams`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TaxonomyData) {
        val _tmpPrimaryKey: Int? = entity.primaryKey
        if (_tmpPrimaryKey == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpPrimaryKey.toLong())
        }
        // teams uses its own converter pair, fromTeams and toTeams; getTaxonomyData throws on read
        // if toTeams gives back null.
        val _tmp: String? = this@MBCDao_Impl.converters.fromTeams(entity.teams)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
      }
    }
    // Same first four columns as ViewKeyboardTeamData, followed by the nullable disabled flag and
    // the nullable disabled_reason text.
    this.__insertAdapterOfViewTeamData = object : EntityInsertAdapter<ViewTeamData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ViewTeamData` (`albums`,`id`,`name`,`permissions`,`disabled`,`disabled_reason`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ViewTeamData) {
        val _tmp: String? = this@MBCDao_Impl.converters.fromAlbumsData(entity.albums)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.id)
        statement.bindText(3, entity.name)
        val _tmp_1: String? = this@MBCDao_Impl.converters.fromThumbnails(entity.permissions)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_1)
        }
        // disabled follows the three-state rule: null to NULL, true to 1, false to 0.
        val _tmpDisabled: Int? = entity.disabled?.let{ if (it) 1 else 0 }
        if (_tmpDisabled == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpDisabled.toLong())
        }
        val _tmpDisabled_reason: String? = entity.disabled_reason
        if (_tmpDisabled_reason == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDisabled_reason)
        }
      }
    }
    // View-content, team-member and notification inserts use named adapter classes.
    this.__insertAdapterOfViewContentData = ViewContentDataInsertAdapter()
    this.__insertAdapterOfTeamMembersData = TeamMembersDataInsertAdapter()
    this.__insertAdapterOfNotificationData = NotificationDataInsertAdapter()
    // Seven placeholders; every column except stickers is required and bound without a null check.
    this.__insertAdapterOfStickerSet = object : EntityInsertAdapter<StickerSet>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `StickerSet` (`id`,`name`,`owner_id`,`owner_name`,`owner_type`,`sticker_count`,`stickers`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StickerSet) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.owner_id)
        statement.bindText(4, entity.owner_name)
        statement.bindText(5, entity.owner_type)
        // sticker_count is a non-null Int widened to Long for bindLong; the reader narrows it back
        // with toInt.
        statement.bindLong(6, entity.sticker_count.toLong())
        // The whole sticker list is stored as one converted text value in column 7; getStickerSet
        // throws on read if toSticker yields null.
        val _tmp: String? = this@MBCDao_Impl.converters.fromSticker(entity.stickers)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp)
        }
      }
    }
    // Here id is the fourth placeholder, not the first, because the column list follows
    // CalendarData's field order; the update adapter repeats that order and adds id again as its
    // sixth value.
    this.__insertAdapterOfCalendarData = object : EntityInsertAdapter<CalendarData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `CalendarData` (`can_edit`,`color`,`events`,`id`,`name`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CalendarData) {
        val _tmpCan_edit: Int? = entity.can_edit?.let{ if (it) 1 else 0 }
        if (_tmpCan_edit == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpCan_edit.toLong())
        }
        val _tmpColor: String? = entity.color
        if (_tmpColor == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpColor)
        }
        // events is a list serialized by fromEvent; getCalendarData treats a null toEvent result
        // as an error on read.
        val _tmp: String? = this@MBCDao_Impl.converters.fromEvent(entity.events)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        // id is the only required column in this table and is bound without a null check.
        statement.bindText(4, entity.id)
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpName)
        }
      }
    }
    // Content and keyboard-content updates use named adapter classes; the remaining update
    // adapters are anonymous objects below.
    this.__updateAdapterOfContentData = ContentDataUpdateAdapter()
    this.__updateAdapterOfKeyboardContentData = KeyboardContentDataUpdateAdapter()
    // Binds eight values: the seven columns in insert order, then entity.id again for WHERE id =
    // ?. Because the SET value and the WHERE value are the same id, the row's key never changes,
    // and an entity whose id matches no stored row updates nothing. OR REPLACE matters only if the
    // new values collide with another row's unique key.
    this.__updateAdapterOfAlbumsData = object : EntityDeleteOrUpdateAdapter<AlbumsData>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `AlbumsData` SET `id` = ?,`name` = ?,`thumbnails` = ?,`content_count` = ?,`image` = ?,`permissions` = ?,`is_training` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AlbumsData) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        // thumbnails and permissions are both converted with fromThumbnails, exactly as in the
        // insert adapter, so stored text stays readable by toThumbnails.
        val _tmp: String? = this@MBCDao_Impl.converters.fromThumbnails(entity.thumbnails)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        val _tmpContent_count: String? = entity.content_count
        if (_tmpContent_count == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpContent_count)
        }
        val _tmpImage: String? = entity.image
        if (_tmpImage == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpImage)
        }
        val _tmp_1: String? = this@MBCDao_Impl.converters.fromThumbnails(entity.permissions)
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_1)
        }
        // Uses an explicit if/else where the insert adapter used compareTo; both give 1 for true
        // and 0 for false, so rows written by either path read back the same.
        val _tmpIs_training: Int? = entity.is_training?.let{ if (it) 1 else 0 }
        if (_tmpIs_training == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpIs_training.toLong())
        }
        // The eighth placeholder is the WHERE id; it must be the same id bound at position 1.
        statement.bindText(8, entity.id)
      }
    }
    this.__updateAdapterOfViewContentData = ViewContentDataUpdateAdapter()
    this.__updateAdapterOfNotificationData = NotificationDataUpdateAdapter()
    // Same seven columns as the StickerSet insert, with id repeated as the eighth value for the
    // WHERE clause.
    this.__updateAdapterOfStickerSet = object : EntityDeleteOrUpdateAdapter<StickerSet>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `StickerSet` SET `id` = ?,`name` = ?,`owner_id` = ?,`owner_name` = ?,`owner_type` = ?,`sticker_count` = ?,`stickers` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StickerSet) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.owner_id)
        statement.bindText(4, entity.owner_name)
        statement.bindText(5, entity.owner_type)
        statement.bindLong(6, entity.sticker_count.toLong())
        val _tmp: String? = this@MBCDao_Impl.converters.fromSticker(entity.stickers)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp)
        }
        statement.bindText(8, entity.id)
      }
    }
    // Five SET values in CalendarData's field order, then id again at position 6 for the WHERE
    // clause.
    this.__updateAdapterOfCalendarData = object : EntityDeleteOrUpdateAdapter<CalendarData>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `CalendarData` SET `can_edit` = ?,`color` = ?,`events` = ?,`id` = ?,`name` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CalendarData) {
        val _tmpCan_edit: Int? = entity.can_edit?.let{ if (it) 1 else 0 }
        if (_tmpCan_edit == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpCan_edit.toLong())
        }
        val _tmpColor: String? = entity.color
        if (_tmpColor == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpColor)
        }
        // events is converted the same way as on insert, so an updated row is parsed by toEvent
        // just like an inserted one.
        val _tmp: String? = this@MBCDao_Impl.converters.fromEvent(entity.events)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        statement.bindText(4, entity.id)
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpName)
        }
        // Position 6 is the WHERE id; position 4 already set the same value, so an update never
        // moves a calendar to a new id.
        statement.bindText(6, entity.id)
      }
    }
  }

  /**
   * Every write method below wraps its work in performBlocking(db, false, true): a writable
   * connection inside one transaction, blocking the calling thread until it commits. Single-entity
   * and list inserts both delegate to the adapter's insert overload; for a list, all rows commit
   * together or none do, and an empty list executes no statement.
   */
  public override fun insertAspectRatio(items: AspectRatio): Unit = performBlocking(db,
      false, true) { _connection ->
    __insertAdapterOfAspectRatio.insert(_connection, items)
  }

  /**
   * Rows whose key matches a stored row replace it; stored rows absent from this list are left in
   * place.
   */
  public override fun insertAnnouncementsData(items: List<AnnouncementsData>): Unit =
      performBlocking(db, false, true) { _connection ->
    __insertAdapterOfAnnouncementsData.insert(_connection, items)
  }

  /**
   * Same list-insert path as announcements; a conflicting key replaces the stored invite row.
   */
  public override fun insertListInvitesData(items: List<ListInvitesData>): Unit =
      performBlocking(db, false, true) { _connection ->
    __insertAdapterOfListInvitesData.insert(_connection, items)
  }

  /**
   * Inserts content rows through the named adapter; the getContent flow re-queries once the
   * transaction commits.
   */
  public override fun insertContentData(items: List<ContentData>): Unit = performBlocking(db,
      false, true) { _connection ->
    __insertAdapterOfContentData.insert(_connection, items)
  }

  /**
   * Keyboard content lives in its own table, so inserting here does not touch ContentData or its
   * flow.
   */
  public override fun insertKeyboardContentData(items: List<KeyboardContentData>): Unit =
      performBlocking(db, false, true) { _connection ->
    __insertAdapterOfKeyboardContentData.insert(_connection, items)
  }

  /**
   * List insert for newest content; existing rows not in the list stay in the table.
   */
  public override fun insertNewestContentData(items: List<NewestContentData>): Unit =
      performBlocking(db, false, true) { _connection ->
    __insertAdapterOfNewestContentData.insert(_connection, items)
  }

  /**
   * List insert for recommended content, observed by getRecommendedContentData.
   */
  public override fun insertRecommendedContentData(items: List<RecommendedContentData>): Unit =
      performBlocking(db, false, true) { _connection ->
    __insertAdapterOfRecommendedContentData.insert(_connection, items)
  }

  /**
   * Takes a single entity, matching the single-row reader getViewKeyboardTeamData.
   */
  public override fun insertViewKeyboardTeamData(items: ViewKeyboardTeamData): Unit =
      performBlocking(db, false, true) { _connection ->
    __insertAdapterOfViewKeyboardTeamData.insert(_connection, items)
  }

  /**
   * Each album is bound through the anonymous AlbumsData adapter built in init, with thumbnails
   * and permissions converted to text.
   */
  public override fun insertAlbumsData(items: List<AlbumsData>): Unit = performBlocking(db,
      false, true) { _connection ->
    __insertAdapterOfAlbumsData.insert(_connection, items)
  }

  /**
   * Token data is inserted as one entity; getTokenData reads only the first row back, so any
   * further stored rows are never delivered by that reader.
   */
  public override fun insertTokenData(items: TokenData): Unit = performBlocking(db, false,
      true) { _connection ->
    __insertAdapterOfTokenData.insert(_connection, items)
  }

  /**
   * Saves one user row, including the nine flattened Intercom columns bound by the adapter above.
   */
  public override fun insertUserData(items: UserDataData): Unit = performBlocking(db, false,
      true) { _connection ->
    __insertAdapterOfUserDataData.insert(_connection, items)
  }

  /**
   * Single metadata entity; the reader returns only the first row of the table.
   */
  public override fun insertMetaDataData(items: MetaDataData): Unit = performBlocking(db,
      false, true) { _connection ->
    __insertAdapterOfMetaDataData.insert(_connection, items)
  }

  /**
   * One taxonomy entity whose teams list is converted to text before binding.
   */
  public override fun insertTaxonomyData(items: TaxonomyData): Unit = performBlocking(db,
      false, true) { _connection ->
    __insertAdapterOfTaxonomyData.insert(_connection, items)
  }

  /**
   * One team entity with albums and permissions stored as converted text.
   */
  public override fun insertViewTeamData(items: ViewTeamData): Unit = performBlocking(db,
      false, true) { _connection ->
    __insertAdapterOfViewTeamData.insert(_connection, items)
  }

  /**
   * One view-content entity, written by the named adapter class.
   */
  public override fun insertViewContentData(items: ViewContentData): Unit = performBlocking(db,
      false, true) { _connection ->
    __insertAdapterOfViewContentData.insert(_connection, items)
  }

  /**
   * List insert for team members; getTeamMembersData emits the resulting table.
   */
  public override fun insertTeamMembersData(items: List<TeamMembersData>): Unit =
      performBlocking(db, false, true) { _connection ->
    __insertAdapterOfTeamMembersData.insert(_connection, items)
  }

  /**
   * List insert for notifications; getNotificationData and any later getNotificationById see the
   * new rows.
   */
  public override fun insertNotificationData(items: List<NotificationData>): Unit =
      performBlocking(db, false, true) { _connection ->
    __insertAdapterOfNotificationData.insert(_connection, items)
  }

  /**
   * Every sticker set in the list is inserted in the same transaction.
   */
  public override fun insertStickerSet(items: List<StickerSet>): Unit = performBlocking(db,
      false, true) { _connection ->
    __insertAdapterOfStickerSet.insert(_connection, items)
  }

  /**
   * Each calendar's events list is converted by fromEvent while binding.
   */
  public override fun insertCalendarData(items: List<CalendarData>): Unit = performBlocking(db,
      false, true) { _connection ->
    __insertAdapterOfCalendarData.insert(_connection, items)
  }

  /**
   * Updates go through handleMultiple, which runs the UPDATE once per element inside this
   * transaction; elements whose id matches no row are skipped silently rather than inserted.
   */
  public override fun updateContent(items: List<ContentData>): Unit = performBlocking(db,
      false, true) { _connection ->
    __updateAdapterOfContentData.handleMultiple(_connection, items)
  }

  /**
   * Same update semantics as updateContent, applied to the keyboard content table.
   */
  public override fun updateKeyboardContent(items: List<KeyboardContentData>): Unit =
      performBlocking(db, false, true) { _connection ->
    __updateAdapterOfKeyboardContentData.handleMultiple(_connection, items)
  }

  /**
   * Two overloads share one adapter: handle for a single album and handleMultiple for a list. The
   * row counts these return are discarded, so callers cannot tell whether any row matched.
   */
  public override fun updateAlbumsData(item: AlbumsData): Unit = performBlocking(db, false,
      true) { _connection ->
    __updateAdapterOfAlbumsData.handle(_connection, item)
  }

  public override fun updateAlbumsData(items: List<AlbumsData>): Unit = performBlocking(db,
      false, true) { _connection ->
    __updateAdapterOfAlbumsData.handleMultiple(_connection, items)
  }

  /**
   * Single-entity update through the named ViewContentData adapter; a missing row is not an error.
   */
  public override fun updateViewContentData(items: ViewContentData): Unit = performBlocking(db,
      false, true) { _connection ->
    __updateAdapterOfViewContentData.handle(_connection, items)
  }

  /**
   * Updates notifications by id; a changed read_at or other field becomes visible to
   * getNotificationData after commit.
   */
  public override fun updateNotificationData(items: List<NotificationData>): Unit =
      performBlocking(db, false, true) { _connection ->
    __updateAdapterOfNotificationData.handleMultiple(_connection, items)
  }

  /**
   * Rewrites each sticker set, including its converted sticker list, matched by id.
   */
  public override fun updateStickerSet(items: List<StickerSet>): Unit = performBlocking(db,
      false, true) { _connection ->
    __updateAdapterOfStickerSet.handleMultiple(_connection, items)
  }

  /**
   * Rewrites each calendar row matched by id, including its events text.
   */
  public override fun updateCalendarData(items: List<CalendarData>): Unit = performBlocking(db,
      false, true) { _connection ->
    __updateAdapterOfCalendarData.handleMultiple(_connection, items)
  }

  /**
   * Each replace method delegates to the interface's own default body through super@MBCDao_Impl,
   * wrapped in performBlocking with a write transaction. Whatever sequence of DAO calls that body
   * makes runs as one unit: if any step throws, the whole transaction rolls back and the tables
   * keep their previous contents. The _connection parameter itself is not used here.
   */
  public override fun replaceAspectRatio(aspectRatio: AspectRatio): Unit = performBlocking(db,
      false, true) { _connection ->
    super@MBCDao_Impl.replaceAspectRatio(aspectRatio)
  }

  /**
   * List variant of the same pattern; the default body runs inside this method's transaction.
   */
  public override fun replaceAnnouncementsData(announcementsData: List<AnnouncementsData>):
      Unit = performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceAnnouncementsData(announcementsData)
  }

  public override fun replaceListInvitesData(listInvitesData: List<ListInvitesData>): Unit =
      performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceListInvitesData(listInvitesData)
  }

  /**
   * The parameter name newContentData is passed straight through to the interface body.
   */
  public override fun replaceContentData(newContentData: List<ContentData>): Unit =
      performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceContentData(newContentData)
  }

  public override fun replaceKeyboardContentData(newKeyboardContentData:
      List<KeyboardContentData>): Unit = performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceKeyboardContentData(newKeyboardContentData)
  }

  public override fun replaceNewestContentData(newestContentData: List<NewestContentData>):
      Unit = performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceNewestContentData(newestContentData)
  }

  public override fun replaceRecommendedContentData(newRecommendedContentData:
      List<RecommendedContentData>): Unit = performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceRecommendedContentData(newRecommendedContentData)
  }

  /**
   * Takes one entity rather than a list, matching insertViewKeyboardTeamData.
   */
  public override fun replaceViewKeyboardTeamData(viewKeyboardTeamData: ViewKeyboardTeamData):
      Unit = performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceViewKeyboardTeamData(viewKeyboardTeamData)
  }

  /**
   * The parameter is named AlbumsData, the same as its type; inside the body that name refers to
   * the parameter value.
   */
  public override fun replaceAlbumsData(AlbumsData: List<AlbumsData>): Unit =
      performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceAlbumsData(AlbumsData)
  }

  /**
   * Runs the interface's token replacement as one transaction, so getTokenData observers are
   * notified of its result after commit.
   */
  public override fun replaceTokenData(tokenData: TokenData): Unit = performBlocking(db,
      false, true) { _connection ->
    super@MBCDao_Impl.replaceTokenData(tokenData)
  }

  /**
   * Same transactional wrapper for the user row read by getUserData.
   */
  public override fun replaceUserData(userData: UserDataData): Unit = performBlocking(db,
      false, true) { _connection ->
    super@MBCDao_Impl.replaceUserData(userData)
  }

  public override fun replaceMetaDataData(metaDataData: MetaDataData): Unit =
      performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceMetaDataData(metaDataData)
  }

  public override fun replaceTaxonomyData(taxonomyData: TaxonomyData): Unit =
      performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceTaxonomyData(taxonomyData)
  }

  public override fun replaceViewTeamData(viewTeamData: ViewTeamData): Unit =
      performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceViewTeamData(viewTeamData)
  }

  public override fun replaceViewContentData(viewContentData: ViewContentData): Unit =
      performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceViewContentData(viewContentData)
  }

  /**
   * The backticks only escape the name data; they do not change the value passed on.
   */
  public override fun replaceTeamMembersData(`data`: List<TeamMembersData>): Unit =
      performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceTeamMembersData(`data`)
  }

  public override fun replaceNotificationData(notificationData: List<NotificationData>): Unit =
      performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceNotificationData(notificationData)
  }

  public override fun replaceStickerSet(stickerSet: List<StickerSet>): Unit =
      performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceStickerSet(stickerSet)
  }

  /**
   * Last replace wrapper; the calendar list is handed unchanged to the default body.
   */
  public override fun replaceCalendarData(calendarData: List<CalendarData>): Unit =
      performBlocking(db, false, true) { _connection ->
    super@MBCDao_Impl.replaceCalendarData(calendarData)
  }

  /**
   * Reads follow the form createFlow(db, false, tables): the query runs without a transaction and
   * runs again each time Room's invalidation tracker reports a change in a listed table, emitting
   * the new result. Here only the first row of AspectRatio is read, and an empty table emits null.
   */
  public override fun getAspectRatio(): Flow<AspectRatio?> = createFlow(db, false,
      arrayOf("AspectRatio")) { _connection ->
    val _sql: String = "select * from AspectRatio"
    // The statement is prepared on each run of the query and closed in finally, so an exception
    // during column lookup or row mapping does not leave it open.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Column positions are looked up by name rather than assumed, so select * works whatever the
      // table's column order; a column missing from the result makes the lookup throw.
      val _columnIndexOfSquare: Int = getColumnIndexOrThrow(_stmt, "square")
      // step() is called once with no ORDER BY, so if several rows exist, which one is mapped is
      // not fixed by this query.
      val _result: AspectRatio?
      if (_stmt.step()) {
        val _tmpSquare: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfSquare)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfSquare).toInt()
        }
        // SQL NULL stays null; otherwise any non-zero stored value maps to true, for example 1
        // gives true and 0 gives false.
        _tmpSquare = _tmp?.let{ it != 0 }
        _result = AspectRatio(
          square = _tmpSquare,
        )
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Emits every announcement row as a list, in whatever order SQLite returns them since there is
   * no ORDER BY; an empty table emits an empty list, never null.
   */
  public override fun getAnnouncementsData(): Flow<List<AnnouncementsData>> = createFlow(db,
      false, arrayOf("AnnouncementsData")) { _connection ->
    val _sql: String = "select * from AnnouncementsData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
      val _columnIndexOfLink: Int = getColumnIndexOrThrow(_stmt, "link")
      val _result: MutableList<AnnouncementsData> = mutableListOf()
      while (_stmt.step()) {
        val _item: AnnouncementsData
        val _tmpId: String
        // id and image are read with getText and no null check, so the model declares both as
        // non-null.
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpImage: String
        _tmpImage = _stmt.getText(_columnIndexOfImage)
        val _tmpLink: String?
        if (_stmt.isNull(_columnIndexOfLink)) {
          _tmpLink = null
        } else {
          _tmpLink = _stmt.getText(_columnIndexOfLink)
        }
        // Arguments are positional and must follow AnnouncementsData's constructor order: id,
        // image, link.
        _item = AnnouncementsData(_tmpId,_tmpImage,_tmpLink)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override fun getListInvitesData(): Flow<List<ListInvitesData>> = createFlow(db, false,
      arrayOf("ListInvitesData")) { _connection ->
    val _sql: String = "select * from ListInvitesData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // from and to are SQL keywords; here they are only names passed to a lookup, so they need no
      // quoting.
      val _columnIndexOfFrom: Int = getColumnIndexOrThrow(_stmt, "from")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfLink: Int = getColumnIndexOrThrow(_stmt, "link")
      val _columnIndexOfReusable: Int = getColumnIndexOrThrow(_stmt, "reusable")
      val _columnIndexOfTo: Int = getColumnIndexOrThrow(_stmt, "to")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfUsed: Int = getColumnIndexOrThrow(_stmt, "used")
      val _columnIndexOfDateCreated: Int = getColumnIndexOrThrow(_stmt, "date_created")
      val _columnIndexOfAsAdmin: Int = getColumnIndexOrThrow(_stmt, "as_admin")
      val _result: MutableList<ListInvitesData> = mutableListOf()
      while (_stmt.step()) {
        val _item: ListInvitesData
        val _tmpFrom: String
        _tmpFrom = _stmt.getText(_columnIndexOfFrom)
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpLink: String
        _tmpLink = _stmt.getText(_columnIndexOfLink)
        val _tmpReusable: Boolean
        val _tmp: Int
        // reusable is a non-null flag: read as a number and compared with 0 with no NULL check.
        _tmp = _stmt.getLong(_columnIndexOfReusable).toInt()
        _tmpReusable = _tmp != 0
        val _tmpTo: String
        _tmpTo = _stmt.getText(_columnIndexOfTo)
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpUsed: Boolean?
        val _tmp_1: Int?
        if (_stmt.isNull(_columnIndexOfUsed)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getLong(_columnIndexOfUsed).toInt()
        }
        // used and as_admin are nullable flags: NULL stays null, and other values follow the
        // non-zero rule.
        _tmpUsed = _tmp_1?.let{ it != 0 }
        val _tmpDateCreated: String
        _tmpDateCreated = _stmt.getText(_columnIndexOfDateCreated)
        val _tmpAsAdmin: Boolean?
        val _tmp_2: Int?
        if (_stmt.isNull(_columnIndexOfAsAdmin)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfAsAdmin).toInt()
        }
        _tmpAsAdmin = _tmp_2?.let{ it != 0 }
        // Positional arguments must match ListInvitesData's constructor: from, id, link, reusable,
        // to, type, used, date_created, as_admin.
        _item =
            ListInvitesData(_tmpFrom,_tmpId,_tmpLink,_tmpReusable,_tmpTo,_tmpType,_tmpUsed,_tmpDateCreated,_tmpAsAdmin)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads all ContentData rows. Fifteen columns map to fourteen constructor arguments because
   * height and width combine into one Dimensions value.
   */
  public override fun getContent(): Flow<List<ContentData>> = createFlow(db, false,
      arrayOf("ContentData")) { _connection ->
    val _sql: String = "select * from ContentData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfSubtype: Int = getColumnIndexOrThrow(_stmt, "subtype")
      val _columnIndexOfOriginalFilename: Int = getColumnIndexOrThrow(_stmt, "original_filename")
      val _columnIndexOfIsFavorited: Int = getColumnIndexOrThrow(_stmt, "is_favorited")
      val _columnIndexOfIsOwner: Int = getColumnIndexOrThrow(_stmt, "is_owner")
      val _columnIndexOfPreview: Int = getColumnIndexOrThrow(_stmt, "preview")
      val _columnIndexOfFull: Int = getColumnIndexOrThrow(_stmt, "full")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfDownload: Int = getColumnIndexOrThrow(_stmt, "download")
      val _columnIndexOfCanEdit: Int = getColumnIndexOrThrow(_stmt, "can_edit")
      val _columnIndexOfIsTraining: Int = getColumnIndexOrThrow(_stmt, "is_training")
      val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
      val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
      val _result: MutableList<ContentData> = mutableListOf()
      while (_stmt.step()) {
        val _item: ContentData
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpThumbnail: String?
        if (_stmt.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
        }
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpSubtype: String?
        if (_stmt.isNull(_columnIndexOfSubtype)) {
          _tmpSubtype = null
        } else {
          _tmpSubtype = _stmt.getText(_columnIndexOfSubtype)
        }
        val _tmpOriginalFilename: String?
        if (_stmt.isNull(_columnIndexOfOriginalFilename)) {
          _tmpOriginalFilename = null
        } else {
          _tmpOriginalFilename = _stmt.getText(_columnIndexOfOriginalFilename)
        }
        // is_favorited is non-null here while is_owner, can_edit and is_training are nullable,
        // which is why it has no isNull check.
        val _tmpIsFavorited: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsFavorited).toInt()
        _tmpIsFavorited = _tmp != 0
        val _tmpIsOwner: Boolean?
        val _tmp_1: Int?
        if (_stmt.isNull(_columnIndexOfIsOwner)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getLong(_columnIndexOfIsOwner).toInt()
        }
        _tmpIsOwner = _tmp_1?.let{ it != 0 }
        val _tmpPreview: String?
        if (_stmt.isNull(_columnIndexOfPreview)) {
          _tmpPreview = null
        } else {
          _tmpPreview = _stmt.getText(_columnIndexOfPreview)
        }
        val _tmpFull: String?
        if (_stmt.isNull(_columnIndexOfFull)) {
          _tmpFull = null
        } else {
          _tmpFull = _stmt.getText(_columnIndexOfFull)
        }
        val _tmpTitle: String?
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        val _tmpDownload: String?
        if (_stmt.isNull(_columnIndexOfDownload)) {
          _tmpDownload = null
        } else {
          _tmpDownload = _stmt.getText(_columnIndexOfDownload)
        }
        val _tmpCanEdit: Boolean?
        val _tmp_2: Int?
        if (_stmt.isNull(_columnIndexOfCanEdit)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfCanEdit).toInt()
        }
        _tmpCanEdit = _tmp_2?.let{ it != 0 }
        val _tmpIsTraining: Boolean?
        val _tmp_3: Int?
        if (_stmt.isNull(_columnIndexOfIsTraining)) {
          _tmp_3 = null
        } else {
          _tmp_3 = _stmt.getLong(_columnIndexOfIsTraining).toInt()
        }
        _tmpIsTraining = _tmp_3?.let{ it != 0 }
        // Dimensions is null only when both height and width are NULL; if just one is set, an
        // object is still built with the other side null. Example: height 1080 and width NULL give
        // Dimensions(1080, null), while both NULL give null.
        val _tmpDimensions: Dimensions?
        if (_stmt.isNull(_columnIndexOfHeight) && _stmt.isNull(_columnIndexOfWidth)) {
          _tmpDimensions = null
        } else {
          val _tmpHeight: Int?
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _tmpHeight = null
          } else {
            _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          }
          val _tmpWidth: Int?
          if (_stmt.isNull(_columnIndexOfWidth)) {
            _tmpWidth = null
          } else {
            _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          }
          _tmpDimensions = Dimensions(_tmpHeight,_tmpWidth)
        }
        // Dimensions goes twelfth, after download and before can_edit and is_training, so the
        // argument order differs from the column lookup order above.
        _item =
            ContentData(_tmpId,_tmpThumbnail,_tmpType,_tmpSubtype,_tmpOriginalFilename,_tmpIsFavorited,_tmpIsOwner,_tmpPreview,_tmpFull,_tmpTitle,_tmpDownload,_tmpDimensions,_tmpCanEdit,_tmpIsTraining)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same mapping as getContent without is_training; the two tables are observed separately, so a
   * write to one does not re-run the other's query.
   */
  public override fun getKeyboardContent(): Flow<List<KeyboardContentData>> = createFlow(db, false,
      arrayOf("KeyboardContentData")) { _connection ->
    val _sql: String = "select * from KeyboardContentData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfSubtype: Int = getColumnIndexOrThrow(_stmt, "subtype")
      val _columnIndexOfOriginalFilename: Int = getColumnIndexOrThrow(_stmt, "original_filename")
      val _columnIndexOfIsFavorited: Int = getColumnIndexOrThrow(_stmt, "is_favorited")
      val _columnIndexOfIsOwner: Int = getColumnIndexOrThrow(_stmt, "is_owner")
      val _columnIndexOfPreview: Int = getColumnIndexOrThrow(_stmt, "preview")
      val _columnIndexOfFull: Int = getColumnIndexOrThrow(_stmt, "full")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfDownload: Int = getColumnIndexOrThrow(_stmt, "download")
      val _columnIndexOfCanEdit: Int = getColumnIndexOrThrow(_stmt, "can_edit")
      val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
      val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
      val _result: MutableList<KeyboardContentData> = mutableListOf()
      while (_stmt.step()) {
        val _item: KeyboardContentData
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpThumbnail: String?
        if (_stmt.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
        }
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpSubtype: String?
        if (_stmt.isNull(_columnIndexOfSubtype)) {
          _tmpSubtype = null
        } else {
          _tmpSubtype = _stmt.getText(_columnIndexOfSubtype)
        }
        val _tmpOriginalFilename: String?
        if (_stmt.isNull(_columnIndexOfOriginalFilename)) {
          _tmpOriginalFilename = null
        } else {
          _tmpOriginalFilename = _stmt.getText(_columnIndexOfOriginalFilename)
        }
        val _tmpIsFavorited: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsFavorited).toInt()
        _tmpIsFavorited = _tmp != 0
        val _tmpIsOwner: Boolean?
        val _tmp_1: Int?
        if (_stmt.isNull(_columnIndexOfIsOwner)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getLong(_columnIndexOfIsOwner).toInt()
        }
        _tmpIsOwner = _tmp_1?.let{ it != 0 }
        val _tmpPreview: String?
        if (_stmt.isNull(_columnIndexOfPreview)) {
          _tmpPreview = null
        } else {
          _tmpPreview = _stmt.getText(_columnIndexOfPreview)
        }
        val _tmpFull: String?
        if (_stmt.isNull(_columnIndexOfFull)) {
          _tmpFull = null
        } else {
          _tmpFull = _stmt.getText(_columnIndexOfFull)
        }
        val _tmpTitle: String?
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        val _tmpDownload: String?
        if (_stmt.isNull(_columnIndexOfDownload)) {
          _tmpDownload = null
        } else {
          _tmpDownload = _stmt.getText(_columnIndexOfDownload)
        }
        val _tmpCanEdit: Boolean?
        val _tmp_2: Int?
        if (_stmt.isNull(_columnIndexOfCanEdit)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfCanEdit).toInt()
        }
        _tmpCanEdit = _tmp_2?.let{ it != 0 }
        // Same both-NULL rule for Dimensions as in getContent.
        val _tmpDimensions: Dimensions?
        if (_stmt.isNull(_columnIndexOfHeight) && _stmt.isNull(_columnIndexOfWidth)) {
          _tmpDimensions = null
        } else {
          val _tmpHeight: Int?
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _tmpHeight = null
          } else {
            _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          }
          val _tmpWidth: Int?
          if (_stmt.isNull(_columnIndexOfWidth)) {
            _tmpWidth = null
          } else {
            _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          }
          _tmpDimensions = Dimensions(_tmpHeight,_tmpWidth)
        }
        _item =
            KeyboardContentData(_tmpId,_tmpThumbnail,_tmpType,_tmpSubtype,_tmpOriginalFilename,_tmpIsFavorited,_tmpIsOwner,_tmpPreview,_tmpFull,_tmpTitle,_tmpDownload,_tmpDimensions,_tmpCanEdit)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Newest content has no subtype, original_filename, can_edit or is_training columns; otherwise
   * it maps like getContent.
   */
  public override fun getNewestContent(): Flow<List<NewestContentData>> = createFlow(db, false,
      arrayOf("NewestContentData")) { _connection ->
    val _sql: String = "select * from NewestContentData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfIsFavorited: Int = getColumnIndexOrThrow(_stmt, "is_favorited")
      val _columnIndexOfIsOwner: Int = getColumnIndexOrThrow(_stmt, "is_owner")
      val _columnIndexOfPreview: Int = getColumnIndexOrThrow(_stmt, "preview")
      val _columnIndexOfFull: Int = getColumnIndexOrThrow(_stmt, "full")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfDownload: Int = getColumnIndexOrThrow(_stmt, "download")
      val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
      val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
      val _result: MutableList<NewestContentData> = mutableListOf()
      while (_stmt.step()) {
        val _item: NewestContentData
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpThumbnail: String?
        if (_stmt.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
        }
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpIsFavorited: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsFavorited).toInt()
        _tmpIsFavorited = _tmp != 0
        val _tmpIsOwner: Boolean?
        val _tmp_1: Int?
        if (_stmt.isNull(_columnIndexOfIsOwner)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getLong(_columnIndexOfIsOwner).toInt()
        }
        _tmpIsOwner = _tmp_1?.let{ it != 0 }
        val _tmpPreview: String?
        if (_stmt.isNull(_columnIndexOfPreview)) {
          _tmpPreview = null
        } else {
          _tmpPreview = _stmt.getText(_columnIndexOfPreview)
        }
        val _tmpFull: String?
        if (_stmt.isNull(_columnIndexOfFull)) {
          _tmpFull = null
        } else {
          _tmpFull = _stmt.getText(_columnIndexOfFull)
        }
        val _tmpTitle: String?
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        val _tmpDownload: String?
        if (_stmt.isNull(_columnIndexOfDownload)) {
          _tmpDownload = null
        } else {
          _tmpDownload = _stmt.getText(_columnIndexOfDownload)
        }
        // Dimensions is null only when height and width are both NULL.
        val _tmpDimensions: Dimensions?
        if (_stmt.isNull(_columnIndexOfHeight) && _stmt.isNull(_columnIndexOfWidth)) {
          _tmpDimensions = null
        } else {
          val _tmpHeight: Int?
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _tmpHeight = null
          } else {
            _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          }
          val _tmpWidth: Int?
          if (_stmt.isNull(_columnIndexOfWidth)) {
            _tmpWidth = null
          } else {
            _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          }
          _tmpDimensions = Dimensions(_tmpHeight,_tmpWidth)
        }
        _item =
            NewestContentData(_tmpId,_tmpThumbnail,_tmpType,_tmpIsFavorited,_tmpIsOwner,_tmpPreview,_tmpFull,_tmpTitle,_tmpDownload,_tmpDimensions)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same shape as getNewestContent but reads and observes RecommendedContentData.
   */
  public override fun getRecommendedContentData(): Flow<List<RecommendedContentData>> =
      createFlow(db, false, arrayOf("RecommendedContentData")) { _connection ->
    val _sql: String = "select * from RecommendedContentData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfIsFavorited: Int = getColumnIndexOrThrow(_stmt, "is_favorited")
      val _columnIndexOfIsOwner: Int = getColumnIndexOrThrow(_stmt, "is_owner")
      val _columnIndexOfPreview: Int = getColumnIndexOrThrow(_stmt, "preview")
      val _columnIndexOfFull: Int = getColumnIndexOrThrow(_stmt, "full")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfDownload: Int = getColumnIndexOrThrow(_stmt, "download")
      val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
      val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
      val _result: MutableList<RecommendedContentData> = mutableListOf()
      while (_stmt.step()) {
        val _item: RecommendedContentData
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpThumbnail: String?
        if (_stmt.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
        }
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpIsFavorited: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsFavorited).toInt()
        _tmpIsFavorited = _tmp != 0
        val _tmpIsOwner: Boolean?
        val _tmp_1: Int?
        if (_stmt.isNull(_columnIndexOfIsOwner)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getLong(_columnIndexOfIsOwner).toInt()
        }
        _tmpIsOwner = _tmp_1?.let{ it != 0 }
        val _tmpPreview: String?
        if (_stmt.isNull(_columnIndexOfPreview)) {
          _tmpPreview = null
        } else {
          _tmpPreview = _stmt.getText(_columnIndexOfPreview)
        }
        val _tmpFull: String?
        if (_stmt.isNull(_columnIndexOfFull)) {
          _tmpFull = null
        } else {
          _tmpFull = _stmt.getText(_columnIndexOfFull)
        }
        val _tmpTitle: String?
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        val _tmpDownload: String?
        if (_stmt.isNull(_columnIndexOfDownload)) {
          _tmpDownload = null
        } else {
          _tmpDownload = _stmt.getText(_columnIndexOfDownload)
        }
        val _tmpDimensions: Dimensions?
        if (_stmt.isNull(_columnIndexOfHeight) && _stmt.isNull(_columnIndexOfWidth)) {
          _tmpDimensions = null
        } else {
          val _tmpHeight: Int?
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _tmpHeight = null
          } else {
            _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          }
          val _tmpWidth: Int?
          if (_stmt.isNull(_columnIndexOfWidth)) {
            _tmpWidth = null
          } else {
            _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          }
          _tmpDimensions = Dimensions(_tmpHeight,_tmpWidth)
        }
        _item =
            RecommendedContentData(_tmpId,_tmpThumbnail,_tmpType,_tmpIsFavorited,_tmpIsOwner,_tmpPreview,_tmpFull,_tmpTitle,_tmpDownload,_tmpDimensions)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Emits the first ViewKeyboardTeamData row or null for an empty table. albums and permissions
   * are required lists: a null from toAlbumsData or toThumbnails makes error() throw
   * IllegalStateException, which ends the flow with that exception unless the collector catches
   * it.
   */
  public override fun getViewKeyboardTeamData(): Flow<ViewKeyboardTeamData?> = createFlow(db,
      false, arrayOf("ViewKeyboardTeamData")) { _connection ->
    val _sql: String = "select * from ViewKeyboardTeamData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfAlbums: Int = getColumnIndexOrThrow(_stmt, "albums")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfPermissions: Int = getColumnIndexOrThrow(_stmt, "permissions")
      val _result: ViewKeyboardTeamData?
      if (_stmt.step()) {
        val _tmpAlbums: List<AlbumsData>
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfAlbums)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfAlbums)
        }
        // The converter receives null when the column is NULL; if it returns null for the stored
        // value, this read fails rather than yielding an empty list.
        _tmpAlbums =
            converters.toAlbumsData(_tmp) ?: error("Expected NON-NULL 'kotlin.collections.List<net.dallarex.bam.`data`.constants.models.apiModels.getViewAlbums.AlbumsData>', but it was NULL.")
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpPermissions: List<String>
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfPermissions)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfPermissions)
        }
        // permissions is required here, unlike in AlbumsData where the same converter's null
        // result is passed through.
        _tmpPermissions =
            converters.toThumbnails(_tmp_1) ?: error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
        _result =
            ViewKeyboardTeamData(_tmpAlbums,_tmpId,_tmpName,_tmpPermissions)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Unlike the team readers, thumbnails and permissions are nullable here, so a null converter
   * result is kept instead of throwing.
   */
  public override fun getAlbumsData(): Flow<List<AlbumsData>> = createFlow(db, false,
      arrayOf("AlbumsData")) { _connection ->
    val _sql: String = "select * from AlbumsData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfThumbnails: Int = getColumnIndexOrThrow(_stmt, "thumbnails")
      val _columnIndexOfContentCount: Int = getColumnIndexOrThrow(_stmt, "content_count")
      val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
      val _columnIndexOfPermissions: Int = getColumnIndexOrThrow(_stmt, "permissions")
      val _columnIndexOfIsTraining: Int = getColumnIndexOrThrow(_stmt, "is_training")
      val _result: MutableList<AlbumsData> = mutableListOf()
      while (_stmt.step()) {
        val _item: AlbumsData
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpThumbnails: List<String>?
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfThumbnails)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfThumbnails)
        }
        _tmpThumbnails = converters.toThumbnails(_tmp)
        val _tmpContent_count: String?
        if (_stmt.isNull(_columnIndexOfContentCount)) {
          _tmpContent_count = null
        } else {
          _tmpContent_count = _stmt.getText(_columnIndexOfContentCount)
        }
        val _tmpImage: String?
        if (_stmt.isNull(_columnIndexOfImage)) {
          _tmpImage = null
        } else {
          _tmpImage = _stmt.getText(_columnIndexOfImage)
        }
        val _tmpPermissions: List<String>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfPermissions)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfPermissions)
        }
        _tmpPermissions = converters.toThumbnails(_tmp_1)
        val _tmpIs_training: Boolean?
        val _tmp_2: Int?
        if (_stmt.isNull(_columnIndexOfIsTraining)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfIsTraining).toInt()
        }
        // is_training reads back as null, true or false, mirroring the three states bound by both
        // album adapters.
        _tmpIs_training = _tmp_2?.let{ it != 0 }
        _item =
            AlbumsData(_tmpId,_tmpName,_tmpThumbnails,_tmpContent_count,_tmpImage,_tmpPermissions,_tmpIs_training)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * id is bound with bindLong as the single parameter. The flow observes the whole AlbumsData
   * table, so any write to it re-runs this lookup even when this album is untouched; no match
   * emits null.
   */
  public override fun getAlbumById(id: Int): Flow<AlbumsData?> = createFlow(db, false,
      arrayOf("AlbumsData")) { _connection ->
    val _sql: String = "select * from AlbumsData where id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // _argIndex starts at 1 because SQLite parameter positions are 1-based.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfThumbnails: Int = getColumnIndexOrThrow(_stmt, "thumbnails")
      val _columnIndexOfContentCount: Int = getColumnIndexOrThrow(_stmt, "content_count")
      val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
      val _columnIndexOfPermissions: Int = getColumnIndexOrThrow(_stmt, "permissions")
      val _columnIndexOfIsTraining: Int = getColumnIndexOrThrow(_stmt, "is_training")
      val _result: AlbumsData?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpThumbnails: List<String>?
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfThumbnails)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfThumbnails)
        }
        _tmpThumbnails = converters.toThumbnails(_tmp)
        val _tmpContent_count: String?
        if (_stmt.isNull(_columnIndexOfContentCount)) {
          _tmpContent_count = null
        } else {
          _tmpContent_count = _stmt.getText(_columnIndexOfContentCount)
        }
        val _tmpImage: String?
        if (_stmt.isNull(_columnIndexOfImage)) {
          _tmpImage = null
        } else {
          _tmpImage = _stmt.getText(_columnIndexOfImage)
        }
        val _tmpPermissions: List<String>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfPermissions)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfPermissions)
        }
        _tmpPermissions = converters.toThumbnails(_tmp_1)
        val _tmpIs_training: Boolean?
        val _tmp_2: Int?
        if (_stmt.isNull(_columnIndexOfIsTraining)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfIsTraining).toInt()
        }
        _tmpIs_training = _tmp_2?.let{ it != 0 }
        _result =
            AlbumsData(_tmpId,_tmpName,_tmpThumbnails,_tmpContent_count,_tmpImage,_tmpPermissions,_tmpIs_training)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns LiveData rather than Flow: invalidationTracker.createLiveData re-runs the query when
   * TokenData changes while the LiveData is observed. Only the first row is mapped, and its token
   * column is read as non-null text.
   */
  public override fun getTokenData(): LiveData<TokenData?> {
    // The SQL is produced by a lambda that is called each time the query block runs; its text
    // never varies here.
    val _createLiveDataQuery: () -> String = {
        val _sql: String = "select * from TokenData"
        _sql
    }
    return db.invalidationTracker.createLiveData(
      tableNames = arrayOf("TokenData"),
      inTransaction = false,
    ) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_createLiveDataQuery())
        try {
          val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
          val _result: TokenData?
          if (_stmt.step()) {
            val _tmpToken: String
            _tmpToken = _stmt.getText(_columnIndexOfToken)
            _result = TokenData(_tmpToken)
          } else {
            _result = null
          }
          _result
        } finally {
          _stmt.close()
        }
    }
  }

  /**
   * LiveData view of the first UserDataData row, or null if the table is empty. Twenty-one columns
   * are located up front; the last nine rebuild the nested Intercom object.
   */
  public override fun getUserData(): LiveData<UserDataData?> {
    val _createLiveDataQuery: () -> String = {
        val _sql: String = "select * from UserDataData"
        _sql
    }
    return db.invalidationTracker.createLiveData(
      tableNames = arrayOf("UserDataData"),
      inTransaction = false,
    ) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_createLiveDataQuery())
        try {
          val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
          val _columnIndexOfHasPassword: Int = getColumnIndexOrThrow(_stmt, "has_password")
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfPendingEmail: Int = getColumnIndexOrThrow(_stmt, "pending_email")
          val _columnIndexOfSubscriber: Int = getColumnIndexOrThrow(_stmt, "subscriber")
          val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
          val _columnIndexOfVerified: Int = getColumnIndexOrThrow(_stmt, "verified")
          val _columnIndexOfIsLoggedIn: Int = getColumnIndexOrThrow(_stmt, "isLoggedIn")
          val _columnIndexOfSubscriptionUrl: Int = getColumnIndexOrThrow(_stmt, "subscription_url")
          val _columnIndexOfMarketingConsent: Int = getColumnIndexOrThrow(_stmt, "marketing_consent")
          val _columnIndexOfInterests: Int = getColumnIndexOrThrow(_stmt, "interests")
          val _columnIndexOfBAM: Int = getColumnIndexOrThrow(_stmt, "BAM")
          val _columnIndexOfAndroidUserHash: Int = getColumnIndexOrThrow(_stmt, "android_user_hash")
          val _columnIndexOfAppId: Int = getColumnIndexOrThrow(_stmt, "app_id")
          val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
          // Intercom's email and name come from intercom_email and intercom_name so they stay
          // apart from the user's own email and name; the _1 suffix keeps the index variables
          // apart too.
          val _columnIndexOfEmail_1: Int = getColumnIndexOrThrow(_stmt, "intercom_email")
          val _columnIndexOfIosUserHash: Int = getColumnIndexOrThrow(_stmt, "ios_user_hash")
          val _columnIndexOfName_1: Int = getColumnIndexOrThrow(_stmt, "intercom_name")
          val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
          val _columnIndexOfWebUserHash: Int = getColumnIndexOrThrow(_stmt, "web_user_hash")
          val _result: UserDataData?
          if (_stmt.step()) {
            val _tmpEmail: String
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
            val _tmpHas_password: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfHasPassword).toInt()
            _tmpHas_password = _tmp != 0
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpPending_email: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfPendingEmail).toInt()
            _tmpPending_email = _tmp_1 != 0
            val _tmpSubscriber: Boolean?
            val _tmp_2: Int?
            if (_stmt.isNull(_columnIndexOfSubscriber)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getLong(_columnIndexOfSubscriber).toInt()
            }
            _tmpSubscriber = _tmp_2?.let{ it != 0 }
            val _tmpToken: String?
            if (_stmt.isNull(_columnIndexOfToken)) {
              _tmpToken = null
            } else {
              _tmpToken = _stmt.getText(_columnIndexOfToken)
            }
            val _tmpVerified: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfVerified).toInt()
            _tmpVerified = _tmp_3 != 0
            val _tmpIsLoggedIn: Boolean?
            val _tmp_4: Int?
            if (_stmt.isNull(_columnIndexOfIsLoggedIn)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getLong(_columnIndexOfIsLoggedIn).toInt()
            }
            _tmpIsLoggedIn = _tmp_4?.let{ it != 0 }
            val _tmpSubscription_url: String?
            if (_stmt.isNull(_columnIndexOfSubscriptionUrl)) {
              _tmpSubscription_url = null
            } else {
              _tmpSubscription_url = _stmt.getText(_columnIndexOfSubscriptionUrl)
            }
            val _tmpMarketing_consent: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_columnIndexOfMarketingConsent).toInt()
            _tmpMarketing_consent = _tmp_5 != 0
            val _tmpInterests: List<String>?
            val _tmp_6: String?
            if (_stmt.isNull(_columnIndexOfInterests)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getText(_columnIndexOfInterests)
            }
            // A NULL interests column passes null into toThumbnails, and whatever it returns is
            // kept, since interests is nullable.
            _tmpInterests = converters.toThumbnails(_tmp_6)
            // Intercom is rebuilt as null only if all nine of its columns are NULL, which is what
            // the insert adapter writes for a missing Intercom. If any one is set, the object is
            // built and its non-null fields are read without NULL checks.
            val _tmpIntercom: Intercom?
            if (_stmt.isNull(_columnIndexOfBAM) && _stmt.isNull(_columnIndexOfAndroidUserHash) &&
                _stmt.isNull(_columnIndexOfAppId) && _stmt.isNull(_columnIndexOfCreatedAt) &&
                _stmt.isNull(_columnIndexOfEmail_1) && _stmt.isNull(_columnIndexOfIosUserHash) &&
                _stmt.isNull(_columnIndexOfName_1) && _stmt.isNull(_columnIndexOfUserId) &&
                _stmt.isNull(_columnIndexOfWebUserHash)) {
              _tmpIntercom = null
            } else {
              val _tmpBAM: Boolean
              val _tmp_7: Int
              _tmp_7 = _stmt.getLong(_columnIndexOfBAM).toInt()
              _tmpBAM = _tmp_7 != 0
              val _tmpAndroid_user_hash: String?
              if (_stmt.isNull(_columnIndexOfAndroidUserHash)) {
                _tmpAndroid_user_hash = null
              } else {
                _tmpAndroid_user_hash = _stmt.getText(_columnIndexOfAndroidUserHash)
              }
              val _tmpApp_id: String
              _tmpApp_id = _stmt.getText(_columnIndexOfAppId)
              val _tmpCreated_at: Long
              // created_at is a Long in Intercom, so it is read with getLong and not narrowed.
              _tmpCreated_at = _stmt.getLong(_columnIndexOfCreatedAt)
              val _tmpEmail_1: String
              _tmpEmail_1 = _stmt.getText(_columnIndexOfEmail_1)
              val _tmpIos_user_hash: String?
              if (_stmt.isNull(_columnIndexOfIosUserHash)) {
                _tmpIos_user_hash = null
              } else {
                _tmpIos_user_hash = _stmt.getText(_columnIndexOfIosUserHash)
              }
              val _tmpName_1: String
              _tmpName_1 = _stmt.getText(_columnIndexOfName_1)
              val _tmpUser_id: String
              _tmpUser_id = _stmt.getText(_columnIndexOfUserId)
              val _tmpWeb_user_hash: String?
              if (_stmt.isNull(_columnIndexOfWebUserHash)) {
                _tmpWeb_user_hash = null
              } else {
                _tmpWeb_user_hash = _stmt.getText(_columnIndexOfWebUserHash)
              }
              _tmpIntercom =
                  Intercom(_tmpBAM,_tmpAndroid_user_hash,_tmpApp_id,_tmpCreated_at,_tmpEmail_1,_tmpIos_user_hash,_tmpName_1,_tmpUser_id,_tmpWeb_user_hash)
            }
            // Constructor order differs from column order: intercom comes tenth, between
            // isLoggedIn and subscription_url, and interests comes last.
            _result =
                UserDataData(_tmpEmail,_tmpHas_password,_tmpId,_tmpName,_tmpPending_email,_tmpSubscriber,_tmpToken,_tmpVerified,_tmpIsLoggedIn,_tmpIntercom,_tmpSubscription_url,_tmpMarketing_consent,_tmpInterests)
          } else {
            _result = null
          }
          _result
        } finally {
          _stmt.close()
        }
    }
  }

  /**
   * Reads the first MetaDataData row, or null if there is none. Every field is nullable, so no
   * column value can make this mapping throw. The key column here is named primary_key, unlike
   * TaxonomyData's primaryKey.
   */
  public override fun getMetaDataData(): Flow<MetaDataData?> = createFlow(db, false,
      arrayOf("MetaDataData")) { _connection ->
    val _sql: String = "select * from MetaDataData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfPrimaryKey: Int = getColumnIndexOrThrow(_stmt, "primary_key")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
      val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _result: MetaDataData?
      if (_stmt.step()) {
        val _tmpPrimary_key: Int?
        if (_stmt.isNull(_columnIndexOfPrimaryKey)) {
          _tmpPrimary_key = null
        } else {
          _tmpPrimary_key = _stmt.getLong(_columnIndexOfPrimaryKey).toInt()
        }
        val _tmpDescription: String?
        if (_stmt.isNull(_columnIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        }
        val _tmpIcon: String?
        if (_stmt.isNull(_columnIndexOfIcon)) {
          _tmpIcon = null
        } else {
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
        }
        val _tmpImage: String?
        if (_stmt.isNull(_columnIndexOfImage)) {
          _tmpImage = null
        } else {
          _tmpImage = _stmt.getText(_columnIndexOfImage)
        }
        val _tmpStatus: Int?
        if (_stmt.isNull(_columnIndexOfStatus)) {
          _tmpStatus = null
        } else {
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
        }
        val _tmpTitle: String?
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        _result =
            MetaDataData(_tmpPrimary_key,_tmpDescription,_tmpIcon,_tmpImage,_tmpStatus,_tmpTitle)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * First TaxonomyData row or null. primaryKey may be NULL; teams is a required list, so a null
   * from toTeams throws.
   */
  public override fun getTaxonomyData(): Flow<TaxonomyData?> = createFlow(db, false,
      arrayOf("TaxonomyData")) { _connection ->
    val _sql: String = "select * from TaxonomyData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfPrimaryKey: Int = getColumnIndexOrThrow(_stmt, "primaryKey")
      val _columnIndexOfTeams: Int = getColumnIndexOrThrow(_stmt, "teams")
      val _result: TaxonomyData?
      if (_stmt.step()) {
        val _tmpPrimaryKey: Int?
        if (_stmt.isNull(_columnIndexOfPrimaryKey)) {
          _tmpPrimaryKey = null
        } else {
          _tmpPrimaryKey = _stmt.getLong(_columnIndexOfPrimaryKey).toInt()
        }
        val _tmpTeams: List<Team>
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfTeams)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfTeams)
        }
        _tmpTeams = converters.toTeams(_tmp) ?: error("Expected NON-NULL 'kotlin.collections.List<net.dallarex.bam.`data`.constants.models.apiModels.taxonomy.Team>', but it was NULL.")
        _result = TaxonomyData(_tmpPrimaryKey,_tmpTeams)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * First ViewTeamData row or null, with the same required albums and permissions lists as
   * getViewKeyboardTeamData plus nullable disabled and disabled_reason.
   */
  public override fun getViewTeamData(): Flow<ViewTeamData?> = createFlow(db, false,
      arrayOf("ViewTeamData")) { _connection ->
    val _sql: String = "select * from ViewTeamData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfAlbums: Int = getColumnIndexOrThrow(_stmt, "albums")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfPermissions: Int = getColumnIndexOrThrow(_stmt, "permissions")
      val _columnIndexOfDisabled: Int = getColumnIndexOrThrow(_stmt, "disabled")
      val _columnIndexOfDisabledReason: Int = getColumnIndexOrThrow(_stmt, "disabled_reason")
      val _result: ViewTeamData?
      if (_stmt.step()) {
        val _tmpAlbums: List<AlbumsData>
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfAlbums)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfAlbums)
        }
        _tmpAlbums =
            converters.toAlbumsData(_tmp) ?: error("Expected NON-NULL 'kotlin.collections.List<net.dallarex.bam.`data`.constants.models.apiModels.getViewAlbums.AlbumsData>', but it was NULL.")
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpPermissions: List<String>
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfPermissions)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfPermissions)
        }
        _tmpPermissions =
            converters.toThumbnails(_tmp_1) ?: error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
        val _tmpDisabled: Boolean?
        val _tmp_2: Int?
        if (_stmt.isNull(_columnIndexOfDisabled)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfDisabled).toInt()
        }
        // disabled follows the nullable flag rule: NULL stays null, non-zero is true.
        _tmpDisabled = _tmp_2?.let{ it != 0 }
        val _tmpDisabled_reason: String?
        if (_stmt.isNull(_columnIndexOfDisabledReason)) {
          _tmpDisabled_reason = null
        } else {
          _tmpDisabled_reason = _stmt.getText(_columnIndexOfDisabledReason)
        }
        _result =
            ViewTeamData(_tmpAlbums,_tmpId,_tmpName,_tmpPermissions,_tmpDisabled,_tmpDisabled_reason)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps one ViewContentData row, or null if the table is empty, from twenty-three columns:
   * thirteen plain fields plus four nested objects read from prefixed columns. The model's id
   * comes from view_content_id, while album_id, creator_id and onwer_id belong to the nested
   * objects.
   */
  public override fun getViewContentData(): Flow<ViewContentData?> = createFlow(db, false,
      arrayOf("ViewContentData")) { _connection ->
    val _sql: String = "select * from ViewContentData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfCanEdit: Int = getColumnIndexOrThrow(_stmt, "can_edit")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
      val _columnIndexOfFull: Int = getColumnIndexOrThrow(_stmt, "full")
      val _columnIndexOfViewContentId: Int = getColumnIndexOrThrow(_stmt, "view_content_id")
      val _columnIndexOfIsFavorited: Int = getColumnIndexOrThrow(_stmt, "is_favorited")
      val _columnIndexOfIsOwner: Int = getColumnIndexOrThrow(_stmt, "is_owner")
      val _columnIndexOfPreview: Int = getColumnIndexOrThrow(_stmt, "preview")
      val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfSubtype: Int = getColumnIndexOrThrow(_stmt, "subtype")
      val _columnIndexOfOriginalFilename: Int = getColumnIndexOrThrow(_stmt, "original_filename")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      // The index variables are named by field (Id, Id_1, Id_2) but point at album_id, creator_id
      // and onwer_id; keep each name paired with its column when editing.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "album_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "album_name")
      val _columnIndexOfId_1: Int = getColumnIndexOrThrow(_stmt, "creator_id")
      val _columnIndexOfName_1: Int = getColumnIndexOrThrow(_stmt, "creator_name")
      val _columnIndexOfType_1: Int = getColumnIndexOrThrow(_stmt, "creator_type")
      val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "dimensions_height")
      val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "dimensions_width")
      val _columnIndexOfId_2: Int = getColumnIndexOrThrow(_stmt, "onwer_id")
      val _columnIndexOfName_2: Int = getColumnIndexOrThrow(_stmt, "onwer_name")
      val _columnIndexOfType_2: Int = getColumnIndexOrThrow(_stmt, "onwer_type")
      val _result: ViewContentData?
      if (_stmt.step()) {
        val _tmpCan_edit: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfCanEdit)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfCanEdit).toInt()
        }
        _tmpCan_edit = _tmp?.let{ it != 0 }
        val _tmpCreated_at: String?
        if (_stmt.isNull(_columnIndexOfCreatedAt)) {
          _tmpCreated_at = null
        } else {
          _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
        }
        val _tmpFull: String?
        if (_stmt.isNull(_columnIndexOfFull)) {
          _tmpFull = null
        } else {
          _tmpFull = _stmt.getText(_columnIndexOfFull)
        }
        val _tmpId: String
        // view_content_id is the only required plain field; every other top-level column is
        // nullable.
        _tmpId = _stmt.getText(_columnIndexOfViewContentId)
        val _tmpIs_favorited: Boolean?
        val _tmp_1: Int?
        if (_stmt.isNull(_columnIndexOfIsFavorited)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFavorited).toInt()
        }
        _tmpIs_favorited = _tmp_1?.let{ it != 0 }
        val _tmpIs_owner: Boolean?
        val _tmp_2: Int?
        if (_stmt.isNull(_columnIndexOfIsOwner)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfIsOwner).toInt()
        }
        _tmpIs_owner = _tmp_2?.let{ it != 0 }
        val _tmpPreview: String?
        if (_stmt.isNull(_columnIndexOfPreview)) {
          _tmpPreview = null
        } else {
          _tmpPreview = _stmt.getText(_columnIndexOfPreview)
        }
        val _tmpThumbnail: String?
        if (_stmt.isNull(_columnIndexOfThumbnail)) {
          _tmpThumbnail = null
        } else {
          _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
        }
        val _tmpTitle: String?
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        val _tmpType: String?
        if (_stmt.isNull(_columnIndexOfType)) {
          _tmpType = null
        } else {
          _tmpType = _stmt.getText(_columnIndexOfType)
        }
        val _tmpSubtype: String?
        if (_stmt.isNull(_columnIndexOfSubtype)) {
          _tmpSubtype = null
        } else {
          _tmpSubtype = _stmt.getText(_columnIndexOfSubtype)
        }
        val _tmpOriginal_filename: String?
        if (_stmt.isNull(_columnIndexOfOriginalFilename)) {
          _tmpOriginal_filename = null
        } else {
          _tmpOriginal_filename = _stmt.getText(_columnIndexOfOriginalFilename)
        }
        val _tmpUpdated_at: String?
        if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
          _tmpUpdated_at = null
        } else {
          _tmpUpdated_at = _stmt.getText(_columnIndexOfUpdatedAt)
        }
        // Album is null only when album_id and album_name are both NULL; if either is set, both
        // are read as non-null text.
        val _tmpAlbum: Album?
        if (_stmt.isNull(_columnIndexOfId) && _stmt.isNull(_columnIndexOfName)) {
          _tmpAlbum = null
        } else {
          val _tmpId_1: String
          _tmpId_1 = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          _tmpAlbum = Album(_tmpId_1,_tmpName)
        }
        // Creator follows the same all-NULL rule over its three creator_* columns.
        val _tmpCreator: Creator?
        if (_stmt.isNull(_columnIndexOfId_1) && _stmt.isNull(_columnIndexOfName_1) &&
            _stmt.isNull(_columnIndexOfType_1)) {
          _tmpCreator = null
        } else {
          val _tmpId_2: String
          _tmpId_2 = _stmt.getText(_columnIndexOfId_1)
          val _tmpName_1: String
          _tmpName_1 = _stmt.getText(_columnIndexOfName_1)
          val _tmpType_1: String
          _tmpType_1 = _stmt.getText(_columnIndexOfType_1)
          _tmpCreator = Creator(_tmpId_2,_tmpName_1,_tmpType_1)
        }
        // Dimensions reads from dimensions_height and dimensions_width here, with the usual
        // both-NULL rule.
        val _tmpDimensions: Dimensions?
        if (_stmt.isNull(_columnIndexOfHeight) && _stmt.isNull(_columnIndexOfWidth)) {
          _tmpDimensions = null
        } else {
          val _tmpHeight: Int?
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _tmpHeight = null
          } else {
            _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          }
          val _tmpWidth: Int?
          if (_stmt.isNull(_columnIndexOfWidth)) {
            _tmpWidth = null
          } else {
            _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          }
          _tmpDimensions = Dimensions(_tmpHeight,_tmpWidth)
        }
        // Owner is read from the onwer_* columns into _tmpOnwer; column names must match the table
        // exactly, so they are used as spelled.
        val _tmpOnwer: Owner?
        if (_stmt.isNull(_columnIndexOfId_2) && _stmt.isNull(_columnIndexOfName_2) &&
            _stmt.isNull(_columnIndexOfType_2)) {
          _tmpOnwer = null
        } else {
          val _tmpId_3: String
          _tmpId_3 = _stmt.getText(_columnIndexOfId_2)
          val _tmpName_2: String
          _tmpName_2 = _stmt.getText(_columnIndexOfName_2)
          val _tmpType_2: String
          _tmpType_2 = _stmt.getText(_columnIndexOfType_2)
          _tmpOnwer = Owner(_tmpId_3,_tmpName_2,_tmpType_2)
        }
        // Positional arguments follow ViewContentData's order, starting album, can_edit,
        // created_at, creator, dimensions; a change to the model's parameter order must be
        // mirrored here.
        _result =
            ViewContentData(_tmpAlbum,_tmpCan_edit,_tmpCreated_at,_tmpCreator,_tmpDimensions,_tmpFull,_tmpId,_tmpIs_favorited,_tmpIs_owner,_tmpOnwer,_tmpPreview,_tmpThumbnail,_tmpTitle,_tmpType,_tmpSubtype,_tmpOriginal_filename,_tmpUpdated_at)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * All four team member fields are required text, read without NULL checks; an empty table emits
   * an empty list.
   */
  public override fun getTeamMembersData(): Flow<List<TeamMembersData>> = createFlow(db, false,
      arrayOf("TeamMembersData")) { _connection ->
    val _sql: String = "select * from TeamMembersData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
      val _result: MutableList<TeamMembersData> = mutableListOf()
      while (_stmt.step()) {
        val _item: TeamMembersData
        val _tmpEmail: String
        _tmpEmail = _stmt.getText(_columnIndexOfEmail)
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRole: String
        _tmpRole = _stmt.getText(_columnIndexOfRole)
        _item = TeamMembersData(_tmpEmail,_tmpId,_tmpName,_tmpRole)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Emits all notifications; title, body and read_at may be NULL, while id, type and created_at
   * are required.
   */
  public override fun getNotificationData(): Flow<List<NotificationData>> = createFlow(db, false,
      arrayOf("NotificationData")) { _connection ->
    val _sql: String = "select * from NotificationData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
      val _columnIndexOfReadAt: Int = getColumnIndexOrThrow(_stmt, "read_at")
      val _result: MutableList<NotificationData> = mutableListOf()
      while (_stmt.step()) {
        val _item: NotificationData
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpTitle: String?
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        val _tmpBody: String?
        if (_stmt.isNull(_columnIndexOfBody)) {
          _tmpBody = null
        } else {
          _tmpBody = _stmt.getText(_columnIndexOfBody)
        }
        val _tmpCreated_at: String
        _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
        val _tmpRead_at: String?
        if (_stmt.isNull(_columnIndexOfReadAt)) {
          _tmpRead_at = null
        } else {
          _tmpRead_at = _stmt.getText(_columnIndexOfReadAt)
        }
        _item =
            NotificationData(_tmpId,_tmpType,_tmpTitle,_tmpBody,_tmpCreated_at,_tmpRead_at)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Not a flow: performBlocking(db, true, false) runs one read-only query without a transaction
   * and returns at once. Exactly one row is expected; an unknown id makes error() throw
   * IllegalStateException instead of returning null, so callers must pass a known id or catch the
   * exception.
   */
  public override fun getNotificationById(id: String): NotificationData = performBlocking(db,
      true, false) { _connection ->
    val _sql: String = "select * from NotificationData where id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // id is bound as text, matching NotificationData's String id.
      _stmt.bindText(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
      val _columnIndexOfReadAt: Int = getColumnIndexOrThrow(_stmt, "read_at")
      val _result: NotificationData
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpTitle: String?
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        val _tmpBody: String?
        if (_stmt.isNull(_columnIndexOfBody)) {
          _tmpBody = null
        } else {
          _tmpBody = _stmt.getText(_columnIndexOfBody)
        }
        val _tmpCreated_at: String
        _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
        val _tmpRead_at: String?
        if (_stmt.isNull(_columnIndexOfReadAt)) {
          _tmpRead_at = null
        } else {
          _tmpRead_at = _stmt.getText(_columnIndexOfReadAt)
        }
        _result =
            NotificationData(_tmpId,_tmpType,_tmpTitle,_tmpBody,_tmpCreated_at,_tmpRead_at)
      } else {
        error("The query result was empty, but expected a single row to return a NON-NULL object of type <net.dallarex.bam.`data`.constants.models.apiModels.notifications.NotificationData>.")
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Emits all sticker sets; stickers is a required list, so a null from toSticker throws for that
   * read.
   */
  public override fun getStickerSet(): Flow<List<StickerSet>> = createFlow(db, false,
      arrayOf("StickerSet")) { _connection ->
    val _sql: String = "select * from StickerSet"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "owner_id")
      val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "owner_name")
      val _columnIndexOfOwnerType: Int = getColumnIndexOrThrow(_stmt, "owner_type")
      val _columnIndexOfStickerCount: Int = getColumnIndexOrThrow(_stmt, "sticker_count")
      val _columnIndexOfStickers: Int = getColumnIndexOrThrow(_stmt, "stickers")
      val _result: MutableList<StickerSet> = mutableListOf()
      while (_stmt.step()) {
        val _item: StickerSet
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpOwner_id: String
        _tmpOwner_id = _stmt.getText(_columnIndexOfOwnerId)
        val _tmpOwner_name: String
        _tmpOwner_name = _stmt.getText(_columnIndexOfOwnerName)
        val _tmpOwner_type: String
        _tmpOwner_type = _stmt.getText(_columnIndexOfOwnerType)
        val _tmpSticker_count: Int
        // sticker_count comes back as a Long and is narrowed to Int with toInt.
        _tmpSticker_count = _stmt.getLong(_columnIndexOfStickerCount).toInt()
        val _tmpStickers: List<Sticker>
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfStickers)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfStickers)
        }
        _tmpStickers =
            converters.toSticker(_tmp) ?: error("Expected NON-NULL 'kotlin.collections.List<net.dallarex.bam.`data`.constants.models.apiModels.stickers.Sticker>', but it was NULL.")
        _item =
            StickerSet(_tmpId,_tmpName,_tmpOwner_id,_tmpOwner_name,_tmpOwner_type,_tmpSticker_count,_tmpStickers)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Emits all calendars. events is required, so a null from toEvent throws, while can_edit, color
   * and name may be NULL.
   */
  public override fun getCalendarData(): Flow<List<CalendarData>> = createFlow(db, false,
      arrayOf("CalendarData")) { _connection ->
    val _sql: String = "select * from CalendarData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfCanEdit: Int = getColumnIndexOrThrow(_stmt, "can_edit")
      val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
      val _columnIndexOfEvents: Int = getColumnIndexOrThrow(_stmt, "events")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _result: MutableList<CalendarData> = mutableListOf()
      while (_stmt.step()) {
        val _item: CalendarData
        val _tmpCan_edit: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfCanEdit)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfCanEdit).toInt()
        }
        _tmpCan_edit = _tmp?.let{ it != 0 }
        val _tmpColor: String?
        if (_stmt.isNull(_columnIndexOfColor)) {
          _tmpColor = null
        } else {
          _tmpColor = _stmt.getText(_columnIndexOfColor)
        }
        val _tmpEvents: List<Event>
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfEvents)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfEvents)
        }
        _tmpEvents =
            converters.toEvent(_tmp_1) ?: error("Expected NON-NULL 'kotlin.collections.List<net.dallarex.bam.`data`.constants.models.apiModels.calendar.Event>', but it was NULL.")
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        _item = CalendarData(_tmpCan_edit,_tmpColor,_tmpEvents,_tmpId,_tmpName)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Each delete runs a plain DELETE in a write transaction, and one step() executes it. Emptying a
   * table makes its single-row readers emit null and its list readers emit an empty list.
   */
  public override fun deleteAspectRatio(): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "delete from AspectRatio"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears announcements; getAnnouncementsData then emits an empty list.
   */
  public override fun deleteAnnouncementsData(): Unit = performBlocking(db, false, true) {
      _connection ->
    val _sql: String = "delete from AnnouncementsData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears invites; getListInvitesData then emits an empty list.
   */
  public override fun deleteListInvitesData(): Unit = performBlocking(db, false, true) {
      _connection ->
    val _sql: String = "delete from ListInvitesData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears ContentData only; KeyboardContentData and the other content tables are separate and
   * stay as they are.
   */
  public override fun deleteContentData(): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "delete from ContentData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears the keyboard content table only.
   */
  public override fun deleteKeyboardContentData(): Unit = performBlocking(db, false, true) {
      _connection ->
    val _sql: String = "delete from KeyboardContentData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears newest content; recommended content is untouched.
   */
  public override fun deleteNewestContentData(): Unit = performBlocking(db, false, true) {
      _connection ->
    val _sql: String = "delete from NewestContentData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears recommended content; newest content is untouched.
   */
  public override fun deleteRecommendedContentData(): Unit = performBlocking(db, false, true) {
      _connection ->
    val _sql: String = "delete from RecommendedContentData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties the table so getViewKeyboardTeamData emits null.
   */
  public override fun deleteViewKeyboardTeamData(): Unit = performBlocking(db, false, true) {
      _connection ->
    val _sql: String = "delete from ViewKeyboardTeamData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every album row; getAlbumsData emits an empty list and every getAlbumById flow emits
   * null.
   */
  public override fun deleteAlbumsData(): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "delete from AlbumsData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes the AlbumsData row matching id, bound as a long; no match is not an error. All
   * AlbumsData observers, including getAlbumById for other ids, are re-queried.
   */
  public override fun deleteAlbumById(id: Int): Unit = performBlocking(db, false, true) {
      _connection ->
    val _sql: String = "delete from AlbumsData where id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clearing the token table makes getTokenData's LiveData deliver null to active observers.
   */
  public override fun deleteTokenData(): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "delete from TokenData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every user row, including the flattened Intercom columns; getUserData then yields
   * null.
   */
  public override fun deleteUserData(): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "delete from UserDataData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties metadata; getMetaDataData emits null.
   */
  public override fun deleteMetaDataData(): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "delete from MetaDataData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties taxonomy; getTaxonomyData emits null.
   */
  public override fun deleteTaxonomyData(): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "delete from TaxonomyData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties team data; getViewTeamData emits null.
   */
  public override fun deleteViewTeamData(): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "delete from ViewTeamData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties view content; getViewContentData emits null.
   */
  public override fun deleteViewContentData(): Unit = performBlocking(db, false, true) {
      _connection ->
    val _sql: String = "delete from ViewContentData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes all team members.
   */
  public override fun deleteTeamMembersData(): Unit = performBlocking(db, false, true) {
      _connection ->
    val _sql: String = "delete from TeamMembersData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every notification; a later getNotificationById for any id throws.
   */
  public override fun deleteNotificationData(): Unit = performBlocking(db, false, true) {
      _connection ->
    val _sql: String = "delete from NotificationData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes one notification by its text id; a missing id changes nothing and does not throw,
   * unlike getNotificationById.
   */
  public override fun deleteNotificationById(id: String): Unit = performBlocking(db, false,
      true) { _connection ->
    val _sql: String = "delete from NotificationData where id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every sticker set along with its stored sticker lists.
   */
  public override fun deleteStickerSet(): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "delete from StickerSet"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every calendar along with its stored events.
   */
  public override fun deleteCalendarData(): Unit = performBlocking(db, false, true) {
      _connection ->
    val _sql: String = "delete from CalendarData"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports no converters that must be supplied from outside; Converters is constructed directly
   * in the converters field instead.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
