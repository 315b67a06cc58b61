package net.dallarex.bam.database

import androidx.room.TypeConverter

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import net.dallarex.bam.data.constants.models.apiModels.calendar.Event
import net.dallarex.bam.data.constants.models.apiModels.getContent.Link
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.apiModels.stickers.Sticker
import net.dallarex.bam.data.constants.models.apiModels.stickers.StickerSet
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.Team

/**
 * the Converters
 * needed to add objects or list of objects that are inside in an object into the database
 * we can only insert primitive objects into the database. that means if we want to insert an object with objects or list of objects
 * we need to convert them into json
 */
class Converters {
    /**
     * Shared plain Moshi instance; each adapter below derives its builder from it instead of
     * configuring one from scratch.
     */
    private val baseMoshi = Moshi.Builder().build()

    /**
     * Built on first use rather than when Room creates the converter. KotlinJsonAdapterFactory
     * lets Moshi read Kotlin classes such as Event through reflection, honouring constructor
     * defaults and nullability.
     */
    private val eventsAdapter by lazy {
        baseMoshi.newBuilder()
            .add(KotlinJsonAdapterFactory()).build().adapter<List<Event>>(
                Types.newParameterizedType(List::class.java, Event::class.java)
            )
    }

    /**
     * Same pattern as the other adapters: the parameterized List<Team> type makes Moshi write the
     * whole list as one JSON array of objects.
     */
    private val teamsAdapter by lazy {
        baseMoshi.newBuilder()
            .add(KotlinJsonAdapterFactory()).build().adapter<List<Team>>(
                Types.newParameterizedType(List::class.java, Team::class.java)
            )
    }

    private val albumsAdapter by lazy {
        baseMoshi.newBuilder()
            .add(KotlinJsonAdapterFactory()).build().adapter<List<AlbumsData>>(
                Types.newParameterizedType(List::class.java, AlbumsData::class.java)
            )
    }

    private val stickerSetAdapter by lazy {
        baseMoshi.newBuilder()
            .add(KotlinJsonAdapterFactory()).build().adapter<List<StickerSet>>(
                Types.newParameterizedType(List::class.java, StickerSet::class.java)
            )
    }

    private val stickerAdapter by lazy {
        baseMoshi.newBuilder()
            .add(KotlinJsonAdapterFactory()).build().adapter<List<Sticker>>(
                Types.newParameterizedType(List::class.java, Sticker::class.java)
            )
    }

    private val linkAdapter by lazy {
        baseMoshi.newBuilder()
            .add(KotlinJsonAdapterFactory()).build().adapter<List<Link>>(
                Types.newParameterizedType(List::class.java, Link::class.java)
            )
    }

    /**
     * The element type is plain String, so a list such as ["a","b"] is stored as exactly that JSON
     * array text.
     */
    private val thumbnailsJsonAdapter by lazy {
        baseMoshi.newBuilder()
            .add(KotlinJsonAdapterFactory()).build().adapter<List<String>>(
                Types.newParameterizedType(List::class.java, String::class.java)
            )
    }

    @TypeConverter
    fun fromTeams(team: List<Team>?): String? {
        // Moshi's collection adapters are null-safe, so a null list is written as the text null
        // and read back as null by toTeams.
        return teamsAdapter.toJson(team)
    }

    @TypeConverter
    fun toTeams(json: String?): List<Team>? {
        // A null column gives null without touching the adapter. Stored text that is not valid
        // JSON for List<Team> makes fromJson throw, and the error surfaces from the Room query
        // that read the row.
        return json?.let { teamsAdapter.fromJson(it) }
    }

    @TypeConverter
    fun fromAlbumsData(albumsData: List<AlbumsData>?): String? {
        return albumsAdapter.toJson(albumsData)
    }

    @TypeConverter
    fun toAlbumsData(json: String?): List<AlbumsData>? {
        return json?.let { albumsAdapter.fromJson(it) }
    }

    /**
     * The return type is a non-null String, unlike fromTeams and fromAlbumsData, although the
     * incoming list may still be null.
     */
    @TypeConverter
    fun fromLink(link: List<Link>?): String {
        return linkAdapter.toJson(link)
    }

    @TypeConverter
    fun toLink(json: String?): List<Link>? {
        return json?.let { linkAdapter.fromJson(it) }
    }

    @TypeConverter
    fun fromThumbnails(listItem: List<String>?): String {
        return thumbnailsJsonAdapter.toJson(listItem)
    }

    @TypeConverter
    fun toThumbnails(json: String?): List<String>? {
        return json?.let { thumbnailsJsonAdapter.fromJson(it) }
    }

    @TypeConverter
    fun fromStickerSet(listItem: List<StickerSet>?): String {
        return stickerSetAdapter.toJson(listItem)
    }

    @TypeConverter
    fun toStickerSet(json: String?): List<StickerSet>? {
        return json?.let { stickerSetAdapter.fromJson(it) }
    }

    @TypeConverter
    fun fromSticker(listItem: List<Sticker>?): String {
        return stickerAdapter.toJson(listItem)
    }

    @TypeConverter
    fun toSticker(json: String?): List<Sticker>? {
        return json?.let { stickerAdapter.fromJson(it) }
    }

    @TypeConverter
    fun fromEvent(listItem: List<Event>?): String {
        return eventsAdapter.toJson(listItem)
    }

    @TypeConverter
    fun toEvent(json: String?): List<Event>? {
        return json?.let { eventsAdapter.fromJson(it) }
    }
}
