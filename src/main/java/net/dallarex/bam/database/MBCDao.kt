/*
 * Declares the Room queries for a local cache of API data, one block per table. Each block pairs a
 * read that returns LiveData or Flow, which emits again whenever its table changes, with blocking
 * insert and delete calls, plus update calls for some tables. The replace* default methods delete
 * every row and then insert the new data inside one transaction. A refresh therefore swaps a
 * table's whole contents at once. Room generates the implementation from the annotations.
 */
package net.dallarex.bam.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

import net.dallarex.bam.data.constants.models.apiModels.announcements.AnnouncementsData
import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent.KeyboardContentData
import net.dallarex.bam.data.constants.models.apiModels.getMetadata.MetaDataData
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.apiModels.keyboardDataModels.viewKeyboardTeamData.ViewKeyboardTeamData
import net.dallarex.bam.data.constants.models.apiModels.listInvites.ListInvitesData
import net.dallarex.bam.data.constants.models.apiModels.login.TokenData
import net.dallarex.bam.data.constants.models.apiModels.newestContent.NewestContentData
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData
import net.dallarex.bam.data.constants.models.apiModels.recommendedContent.RecommendedContentData
import net.dallarex.bam.data.constants.models.apiModels.stickers.StickerSet
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.TaxonomyData
import net.dallarex.bam.data.constants.models.apiModels.teamMembers.TeamMembersData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContentData
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio

/**
 * Methods that return neither LiveData nor Flow run synchronously on the calling thread. Room
 * refuses such calls on the main thread unless the database allows it, so callers must run
 * inserts, deletes, updates and getNotificationById on a background thread.
 */
@Dao
interface MBCDao {
    //------------------ tokenData--------------------------------------------------------------------------------------------
    @Query("SELECT * FROM tokenData_table WHERE (1 = 1) LIMIT 1")
    fun getTokenData(): LiveData<TokenData?>

    /**
     * REPLACE removes any stored row with the same primary key before inserting. A token whose key
     * is unchanged therefore overwrites the old one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTokenData(items: TokenData)

    /**
     * Clears every row; an observer of getTokenData then receives null.
     */
    @Query("DELETE FROM tokenData_table")
    fun deleteTokenData()

    /**
     * The delete and the insert commit together. LiveData observers are notified after the commit,
     * so they never see the empty table between the two steps. If the insert throws, the delete is
     * rolled back and the old token stays.
     */
    @Transaction
    fun replaceTokenData(tokenData: TokenData) {
        // Deleting first keeps a single row. A new token with a different primary key would
        // otherwise sit beside the old one, and the LIMIT 1 read would return whichever row SQLite
        // yields first.
        deleteTokenData()
        insertTokenData(tokenData)
    }

    //------------------ userData---------------------------------------------------------------------------------------------
    @Query("SELECT * FROM userData_table WHERE (1 = 1) LIMIT 1")
    fun getUserData(): LiveData<UserDataData?>

    /**
     * Same replace-on-conflict rule as insertTokenData, applied to the user record.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserData(items: UserDataData)

    @Query("DELETE FROM userData_table")
    fun deleteUserData()

    /**
     * Mirrors replaceTokenData, so after it commits the user table holds only the record passed
     * in.
     */
    @Transaction
    fun replaceUserData(userData: UserDataData) {
        deleteUserData()
        insertUserData(userData)
    }

    //------------------ ListInvitesData---------------------------------------------------------------------------------------
    @Query("SELECT * FROM listInvitesData_table")
    fun getListInvitesData(): Flow<List<ListInvitesData>?>

    /**
     * Room inserts the whole list within one transaction. If two items share a primary key,
     * REPLACE leaves only the later one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertListInvitesData(items: List<ListInvitesData>)

    @Query("DELETE FROM listInvitesData_table")
    fun deleteListInvitesData()

    /**
     * Invites missing from the new list are removed. An empty list leaves the table empty, and
     * getListInvitesData then emits an empty list.
     */
    @Transaction
    fun replaceListInvitesData(listInvitesData: List<ListInvitesData>) {
        deleteListInvitesData()
        insertListInvitesData(listInvitesData)
    }

    //------------------ TaxonomyData------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM taxonomyData_table")
    fun getTaxonomyData(): Flow<TaxonomyData?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTaxonomyData(items: TaxonomyData)

    @Query("DELETE FROM taxonomyData_table")
    fun deleteTaxonomyData()

    /**
     * getTaxonomyData maps only the first row of its unrestricted SELECT. Clearing before
     * inserting keeps the table to the one row that read expects. With no rows, the Flow emits
     * null.
     */
    @Transaction
    fun replaceTaxonomyData(taxonomyData: TaxonomyData) {
        deleteTaxonomyData()
        insertTaxonomyData(taxonomyData)
    }

    //------------------ TeamMembers-------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM teamMembersData_table")
    fun getTeamMembersData(): Flow<List<TeamMembersData>?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTeamMembersData(items: List<TeamMembersData>)

    @Query("DELETE FROM teamMembersData_table")
    fun deleteTeamMembersData()

    /**
     * The new list fully replaces the old one, so members absent from it disappear from the table.
     */
    @Transaction
    fun replaceTeamMembersData(data: List<TeamMembersData>) {
        deleteTeamMembersData()
        insertTeamMembersData(data)
    }

    //------------------ ViewTeamData------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM viewTeamData_table")
    fun getViewTeamData(): Flow<ViewTeamData?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertViewTeamData(items: ViewTeamData)

    @Query("DELETE FROM viewTeamData_table")
    fun deleteViewTeamData()

    /**
     * As with taxonomy, the single-value Flow from getViewTeamData reads the first row, so
     * clearing first leaves only the value passed here.
     */
    @Transaction
    fun replaceViewTeamData(viewTeamData: ViewTeamData) {
        deleteViewTeamData()
        insertViewTeamData(viewTeamData)
    }


    //------------------ CalendarData------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM calendarData_table")
    fun getCalendarData(): Flow<List<CalendarData>?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCalendarData(items: List<CalendarData>)

    @Query("DELETE FROM calendarData_table")
    fun deleteCalendarData()

    /**
     * Full refresh of the table. updateCalendarData below instead changes existing rows without
     * dropping the others.
     */
    @Transaction
    fun replaceCalendarData(calendarData: List<CalendarData>) {
        deleteCalendarData()
        insertCalendarData(calendarData)
    }

    /**
     * Rows are matched by primary key and rewritten. Items that have no stored row are skipped
     * rather than inserted, so new entries must go through an insert or replace method.
     */
    @Update
    fun updateCalendarData(items: List<CalendarData>)

    //------------------ AlbumsData--------------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM albumsData_table")
    fun getAlbumsData(): Flow<List<AlbumsData>?>

    /**
     * Emits null while no album has this id, and again after deleteAlbumById removes it.
     */
    @Query("SELECT * FROM albumsData_table WHERE id= :id")
    fun getAlbumById(id: Int): Flow<AlbumsData?>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAlbumsData(items: List<AlbumsData>)

    /**
     * Single-item overload; Room picks this or the list form by argument type.
     */
    @Update
    fun updateAlbumsData(item: AlbumsData)

    @Update
    fun updateAlbumsData(items: List<AlbumsData>)

    @Query("DELETE FROM albumsData_table")
    fun deleteAlbumsData()

    /**
     * Removes one album. Observers of getAlbumsData and getAlbumById are notified because the
     * table changed.
     */
    @Query("DELETE FROM albumsData_table WHERE id=:id")
    fun deleteAlbumById(id: Int)

    /**
     * Also drops albums that were edited through updateAlbumsData or added earlier, leaving
     * exactly the given list.
     */
    @Transaction
    fun replaceAlbumsData(AlbumsData: List<AlbumsData>) {
        deleteAlbumsData()
        insertAlbumsData(AlbumsData)
    }

    //------------------ MetaDataData-------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM metaDataData_table")
    fun getMetaDataData(): Flow<MetaDataData?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMetaDataData(items: MetaDataData)

    @Query("DELETE FROM metaDataData_table")
    fun deleteMetaDataData()

    /**
     * After this commits, the table holds only metaDataData, which is the row getMetaDataData
     * emits.
     */
    @Transaction
    fun replaceMetaDataData(metaDataData: MetaDataData) {
        deleteMetaDataData()
        insertMetaDataData(metaDataData)
    }

    //------------------ NotificationData--------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM notificationData_table")
    fun getNotificationData(): Flow<List<NotificationData>?>

    /**
     * A notification whose id is already stored is overwritten in place rather than duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotificationData(items: List<NotificationData>)

    @Update
    fun updateNotificationData(items: List<NotificationData>)

    /**
     * One-shot, blocking lookup by string id, unlike the observable reads in this interface.
     */
    @Query("SELECT * FROM notificationData_table WHERE id=:id")
    fun getNotificationById(id: String): NotificationData

    @Query("DELETE FROM notificationData_table")
    fun deleteNotificationData()

    /**
     * Deletes at most the row with this id; an id that is not stored deletes nothing.
     */
    @Query("DELETE FROM notificationData_table WHERE id=:id")
    fun deleteNotificationById(id: String)

    /**
     * A server refresh discards notifications removed locally or updated through
     * updateNotificationData and stores only the new list.
     */
    @Transaction
    fun replaceNotificationData(notificationData: List<NotificationData>) {
        deleteNotificationData()
        insertNotificationData(notificationData)
    }

    //------------------ ViewContentData---------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM viewContentData_table")
    fun getViewContentData(): Flow<ViewContentData?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertViewContentData(items: ViewContentData)

    /**
     * Rewrites the stored row with the same primary key; if there is none, nothing changes.
     */
    @Update
    fun updateViewContentData(items: ViewContentData)

    @Query("DELETE FROM viewContentData_table")
    fun deleteViewContentData()

    /**
     * Keeps the one row that getViewContentData reads as a single nullable value.
     */
    @Transaction
    fun replaceViewContentData(viewContentData: ViewContentData) {
        deleteViewContentData()
        insertViewContentData(viewContentData)
    }

    //------------------ ContentData-------------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM contentData_table")
    fun getContent(): Flow<List<ContentData>?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentData(items: List<ContentData>)

    /**
     * For changing fields of content that is already cached. New items must be added with
     * insertContentData or replaceContentData, because update only matches stored keys.
     */
    @Update
    fun updateContent(items: List<ContentData>)

    @Query("DELETE FROM contentData_table")
    fun deleteContentData()

    /**
     * Runs as one transaction, so the Flow from getContent emits the new list after the commit
     * instead of first emitting an empty list.
     */
    @Transaction
    fun replaceContentData(newContentData: List<ContentData>) {
        deleteContentData()
        insertContentData(newContentData)
    }

    //------------------ RecommendedContentData--------------------------------------------------------------------------------------------
    @Query("SELECT * FROM recommendedContentData_table")
    fun getRecommendedContentData(): Flow<List<RecommendedContentData>?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecommendedContentData(items: List<RecommendedContentData>)

    @Query("DELETE FROM recommendedContentData_table")
    fun deleteRecommendedContentData()

    @Transaction
    fun replaceRecommendedContentData(newRecommendedContentData: List<RecommendedContentData>) {
        // Same delete-then-insert order as the other refreshes. Reversing it would wipe the rows
        // just inserted.
        deleteRecommendedContentData()
        insertRecommendedContentData(newRecommendedContentData)
    }

    //------------------ NewestContentData-------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM newestContentData_table")
    fun getNewestContent(): Flow<List<NewestContentData>?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNewestContentData(items: List<NewestContentData>)

    @Query("DELETE FROM newestContentData_table")
    fun deleteNewestContentData()

    @Transaction
    fun replaceNewestContentData(newestContentData: List<NewestContentData>) {
        // Passing an empty list clears the newest-content table.
        deleteNewestContentData()
        insertNewestContentData(newestContentData)
    }

    //------------------ KeyboardContentData-----------------------------------------------------------------------------------------------
    @Query("SELECT * FROM keyboardContentData_table")
    fun getKeyboardContent(): Flow<List<KeyboardContentData>?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertKeyboardContentData(items: List<KeyboardContentData>)

    /**
     * Edits keyboard items already stored; the order of the list does not matter, since rows are
     * matched by key.
     */
    @Update
    fun updateKeyboardContent(items: List<KeyboardContentData>)

    @Query("DELETE FROM keyboardContentData_table")
    fun deleteKeyboardContentData()

    /**
     * Refreshes keyboard content as a whole, dropping any local edits made through
     * updateKeyboardContent.
     */
    @Transaction
    fun replaceKeyboardContentData(newKeyboardContentData: List<KeyboardContentData>) {
        deleteKeyboardContentData()
        insertKeyboardContentData(newKeyboardContentData)
    }

    //------------------ ViewKeyboardTeamData----------------------------------------------------------------------------------------------
    @Query("SELECT * FROM viewKeyboardTeamData_table")
    fun getViewKeyboardTeamData(): Flow<ViewKeyboardTeamData?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertViewKeyboardTeamData(items: ViewKeyboardTeamData)

    @Query("DELETE FROM viewKeyboardTeamData_table")
    fun deleteViewKeyboardTeamData()

    /**
     * Leaves only the value passed here for the single-value read getViewKeyboardTeamData.
     */
    @Transaction
    fun replaceViewKeyboardTeamData(viewKeyboardTeamData: ViewKeyboardTeamData) {
        deleteViewKeyboardTeamData()
        insertViewKeyboardTeamData(viewKeyboardTeamData)
    }

    //------------------ AnnouncementsData-------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM announcementsData_table")
    fun getAnnouncementsData(): Flow<List<AnnouncementsData>?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAnnouncementsData(items: List<AnnouncementsData>)

    @Query("DELETE FROM announcementsData_table")
    fun deleteAnnouncementsData()

    /**
     * Announcements absent from the new list are removed in the same transaction that adds the new
     * ones.
     */
    @Transaction
    fun replaceAnnouncementsData(announcementsData: List<AnnouncementsData>) {
        deleteAnnouncementsData()
        insertAnnouncementsData(announcementsData)
    }

    //------------------ StickerSet---------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM stickerSet_table")
    fun getStickerSet(): Flow<List<StickerSet>?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStickerSet(items: List<StickerSet>)

    /**
     * Updates only sticker sets whose key is already stored; unknown sets are ignored.
     */
    @Update
    fun updateStickerSet(items: List<StickerSet>)

    @Query("DELETE FROM stickerSet_table")
    fun deleteStickerSet()

    /**
     * Sticker sets with list-valued fields are written through the type converters as JSON text,
     * in the same transaction as the delete.
     */
    @Transaction
    fun replaceStickerSet(stickerSet: List<StickerSet>) {
        deleteStickerSet()
        insertStickerSet(stickerSet)
    }

    //------------------ AspectRatio----------------------------------------------------------------------------------------------------
    @Query("SELECT * FROM aspectRatio_table")
    fun getAspectRatio(): Flow<AspectRatio?>

    /**
     * REPLACE on a key collision, so repeated inserts with one key keep only the latest value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAspectRatio(items: AspectRatio)

    @Query("DELETE FROM aspectRatio_table")
    fun deleteAspectRatio()

    /**
     * After each call, getAspectRatio emits the value passed in, so the last call wins.
     */
    @Transaction
    fun replaceAspectRatio(aspectRatio: AspectRatio) {
        deleteAspectRatio()
        insertAspectRatio(aspectRatio)
    }

}
