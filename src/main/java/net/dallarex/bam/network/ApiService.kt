/*
 * Declares the Retrofit interface through which the app calls its REST backend. Each suspend
 * method stands for one HTTP request, and its annotations give the method, path, headers, query,
 * form, JSON or multipart body. The interface keeps no session state, so callers pass the
 * Authorization header value on each call that needs one. Results come back as Response<T>: an
 * HTTP error status arrives as a value to inspect, while a network failure throws from the suspend
 * call. Several endpoints are declared twice, once for each response model the callers parse into.
 */
package net.dallarex.bam.network

import kotlin.Unit

import net.dallarex.bam.data.constants.models.apiModels.announcements.Announcements
import net.dallarex.bam.data.constants.models.apiModels.calendar.Calendar
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.CreateAlbum
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createInviteResponse.CreateInvite
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.apiModels.deleteAccount.DeleteAccount
import net.dallarex.bam.data.constants.models.apiModels.getAlbums
import net.dallarex.bam.data.constants.models.apiModels.getContent.GetContent
import net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent.GetKeyboardContent
import net.dallarex.bam.data.constants.models.apiModels.getMetadata.Metadata
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.getviewalbums
import net.dallarex.bam.data.constants.models.apiModels.keyboardDataModels.viewKeyboardTeamData.ViewKeyboardTeam
import net.dallarex.bam.data.constants.models.apiModels.listInvites.ListInvites
import net.dallarex.bam.data.constants.models.apiModels.login.Login
import net.dallarex.bam.data.constants.models.apiModels.newestContent.NewestContent
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationCount
import net.dallarex.bam.data.constants.models.apiModels.notifications.Notifications
import net.dallarex.bam.data.constants.models.apiModels.preFlight.PreFlight
import net.dallarex.bam.data.constants.models.apiModels.recommendedContent.RecommendedContent
import net.dallarex.bam.data.constants.models.apiModels.stickers.StickerTaxonomy
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.Taxonomy
import net.dallarex.bam.data.constants.models.apiModels.teamMembers.TeamMembers
import net.dallarex.bam.data.constants.models.apiModels.userData.UserData
import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContent
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeam
import net.dallarex.bam.data.constants.models.callBodies.EditAlbumContentBody
import net.dallarex.bam.data.constants.models.callBodies.IDListBody
import net.dallarex.bam.data.constants.models.localModels.AlbumInvite
import net.dallarex.bam.data.constants.models.localModels.Email
import net.dallarex.bam.data.constants.models.localModels.LoginWithGoogle
import net.dallarex.bam.data.constants.models.localModels.MoveCopyContent
import net.dallarex.bam.data.constants.models.localModels.RegisterBody
import net.dallarex.bam.data.constants.models.localModels.RegisterWithGoogle
import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.data.constants.models.localModels.TeamInvite
import net.dallarex.bam.data.constants.models.localModels.UpdateContent
import net.dallarex.bam.data.constants.models.localModels.UpdateTeam
import net.dallarex.bam.data.constants.models.localModels.UpdateUserProfile
import net.dallarex.bam.data.constants.models.localModels.calendarBody.CreateCalendarBody
import net.dallarex.bam.data.constants.models.localModels.sortContent.SortContent

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit builds the implementation at runtime. A path that starts with "/" resolves against the
 * host root and drops any path on the base URL, while a path without it, such as
 * "api/notifications", is appended to the base URL's path. The two forms give the same URL only
 * when the base URL has no path beyond "/".
 */
interface ApiService {


    @FormUrlEncoded
    @POST("/api/me")
    suspend fun login(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("device_name") device_name: String
    ): Response<UserData>

    /**
     * The LoginWithGoogle object is serialized by the configured converter as the request body.
     * The result is parsed into the same UserData model as the password login.
     */
    @POST("/api/me/google")
    suspend fun loginWithGoogle(@Body content: LoginWithGoogle): Response<UserData>

    /**
     * The Content-Type header is attached even though a GET carries no body here. The token
     * travels only through the Authorization argument.
     */
    @GET("/api/me")
    @Headers("Content-Type: application/json")
    suspend fun userData(
        @Header("Authorization") authorization: String
    ): Response<UserData>

    /**
     * The relative path resolves against the base URL's path, not the host root. The same path
     * with DELETE performs the removal in deleteAccount.
     */
    @GET("api/me/delete")
    suspend fun getDeleteAccountList(
        @Header("Authorization") authorization: String
    ): Response<DeleteAccount>

    /**
     * Response<Unit> discards any body, so success can be judged only from the status code.
     */
    @DELETE("api/me/delete")
    suspend fun deleteAccount(
        @Header("Authorization") authorization: String
    ): Response<Unit>

    /**
     * The logout is a DELETE on the same path that login POSTs to and userData GETs. Its reply is
     * parsed into Login rather than UserData.
     */
    @DELETE("/api/me")
    suspend fun logout(
        @Header("Authorization") authorization: String
    ): Response<Login>

    /**
     * The RegisterBody is serialized as JSON. On success the reply has the same UserData shape as
     * the login calls.
     */
    @POST("/api/register")
    suspend fun register(
        @Body registerBody: RegisterBody
    ): Response<UserData>


    /**
     * This is the registration counterpart of loginWithGoogle and returns the same UserData model.
     */
    @POST("/api/register/google")
    suspend fun registerWithGoogle(@Body content: RegisterWithGoogle): Response<UserData>


    /**
     * The single Email object is the whole JSON body. No Authorization header is sent.
     */
    @POST("/api/forgot-password")
    suspend fun forgotPassword(
        @Body email: Email
    ): Response<Unit>

    /**
     * The ResetPassword body is posted without an Authorization header. The result is reported
     * only through the status code.
     */
    @POST("/api/reset-password")
    suspend fun resetPassword(
        @Body resetPassword: ResetPassword
    ): Response<Unit>

    @GET
    suspend fun getVerification(
        @Header("Authorization") authorization: String,
        @Url url: String
    ): Response<Unit>

    /**
     * The request has no body parameter, so Retrofit sends an empty POST body. The Authorization
     * header identifies the user.
     */
    @POST("/api/email/verification-notification")
    suspend fun postVerification(
        @Header("Authorization") authorization: String
    ): Response<Unit>

    /**
     * The change value is percent-encoded into one path segment, so a "/" inside it becomes %2F.
     * The expires and signature values go into the query string under those names, whatever the
     * parameter names say.
     */
    @POST("/email/user/verify/{change}")
    suspend fun verifyEmailChange(
        @Header("Authorization") authorization: String,
        @Path("change") change: String,
        @Query("expires") timestamp: String,
        @Query("signature") hash: String,
    ): Response<Unit>

    /**
     * This is another body-less POST, which Retrofit sends with an empty body.
     */
    @POST("/api/me/resend")
    suspend fun postResendEmailChange(
        @Header("Authorization") authorization: String
    ): Response<Unit>

    // ------------------------------------------------------------------------------------------------------
    //
    //    SUBSCRIPTION
    //
    // ------------------------------------------------------------------------------------------------------

    @POST("/api/me/subscription")
    suspend fun checkSubscription(
        @Header("Authorization") authorization: String
    ): Response<Unit>

    // ------------------------------------------------------------------------------------------------------
    //
    //    Notifications
    //
    // ------------------------------------------------------------------------------------------------------

    @GET
    suspend fun getNotifications(
        @Url notificationsUrl: String,
        @Header("Authorization") authorization: String?
    ): Response<Notifications>

    /**
     * A nullable Authorization value means Retrofit leaves the header out entirely when it is
     * null, and the same holds for every String? header below. The POST has no body.
     */
    @POST("api/notifications")
    suspend fun markNotificationsRead(
        @Header("Authorization") authorization: String?
    ): Response<Unit>

    /**
     * The notificationId is encoded as a single path segment under notification_id.
     */
    @POST("api/notifications/{notification_id}")
    suspend fun markNotificationRead(
        @Header("Authorization") authorization: String?,
        @Path("notification_id") notificationId: String
    ): Response<Unit>

    /**
     * The value bound to notification_id is encoded as one path segment, in the same way as in
     * markNotificationRead.
     */
    @DELETE("api/notifications/{notification_id}")
    suspend fun deleteNotification(
        @Header("Authorization") authorization: String?,
        @Path("notification_id") notificationId: String? = null
    ): Response<Unit>

    /**
     * The path is the one used by deleteNotification, minus the id segment.
     */
    @DELETE("api/notifications")
    suspend fun deleteNotifications(
        @Header("Authorization") authorization: String?,
    ): Response<Unit>


    /**
     * The count arrives as the NotificationCount model. With a null authorization the request is
     * sent without the header.
     */
    @GET("api/notifications/count")
    suspend fun getNotificationsCount(
        @Header("Authorization") authorization: String?,
    ): Response<NotificationCount>

    // ------------------------------------------------------------------------------------------------------
    //
    //    Sticker
    //
    // ------------------------------------------------------------------------------------------------------

    @GET("api/stickers")
    suspend fun getStickerSets(
        @Header("Authorization") authorization: String
    ): Response<StickerTaxonomy>

    // ------------------------------------------------------------------------------------------------------
    //
    //    TEAM
    //
    // ------------------------------------------------------------------------------------------------------

    @POST("/api/teams")
    suspend fun postTeam(
        @Header("Authorization") authorization: String?,
        @Body content: NewTeam
    ): Response<Unit>

    /**
     * The value passed as teamId fills {id}. The update is a POST with an UpdateTeam JSON body
     * rather than a PUT.
     */
    @POST("/api/teams/{id}")
    suspend fun editTeam(
        @Header("Authorization") authorization: String,
        @Path("id") teamId: String,
        @Body content: UpdateTeam
    ): Response<Unit>

    /**
     * The value passed as album_id fills the {team_id} segment. The reply is the same CreateInvite
     * model that albumInvite and getInvite return.
     */
    @POST("/api/teams/{team_id}/invite")
    suspend fun teamInvite(
        @Header("Authorization") authorization: String,
        @Path("team_id") album_id: String,
        @Body content: TeamInvite
    ): Response<CreateInvite>

    /**
     * Only the status code reports the outcome, because the body is discarded.
     */
    @DELETE("/api/teams/{team_id}")
    suspend fun deleteTeam(
        @Header("Authorization") authorization: String,
        @Path("team_id") teamId: String,
    ): Response<Unit>

    /**
     * This is the same Announcements model as the global getAnnouncements, scoped to one team.
     */
    @GET("/api/teams/{team_id}/announcements")
    suspend fun getTeamAnnouncements(
        @Header("Authorization") authorization: String,
        @Path("team_id") teamId: String,
    ): Response<Announcements>

    /**
     * getAlbumMembers parses its reply into the same TeamMembers model.
     */
    @GET("/api/teams/{team_id}/members")
    suspend fun getTeamMembers(
        @Header("Authorization") authorization: String,
        @Path("team_id") teamId: String,
    ): Response<TeamMembers>

    /**
     * The value passed as teamId fills {album_id}. The reply reuses the TeamMembers model.
     */
    @GET("/api/albums/{album_id}/members")
    suspend fun getAlbumMembers(
        @Header("Authorization") authorization: String,
        @Path("album_id") teamId: String,
    ): Response<TeamMembers>

    /**
     * Both ids are encoded into their own path segments, in the order the path template gives.
     */
    @DELETE("/api/teams/{team_id}/members/{user_id}")
    suspend fun removeTeamMember(
        @Header("Authorization") authorization: String,
        @Path("team_id") teamId: String,
        @Path("user_id") userId: String,
    ): Response<Unit>

    /**
     * The teamId argument fills {album_id}, and userId fills {user_id}.
     */
    @DELETE("/api/albums/{album_id}/members/{user_id}")
    suspend fun removeAlbumMember(
        @Header("Authorization") authorization: String,
        @Path("album_id") teamId: String,
        @Path("user_id") userId: String,
    ): Response<Unit>

    /**
     * getKeyboardTeamData requests this same URL and parses it into a different model.
     */
    @GET("/api/teams/{team_id}")
    suspend fun getTeamData(
        @Header("Authorization") authorization: String,
        @Path("team_id") teamId: String,
    ): Response<ViewTeam>

    /**
     * The request is identical to getTeamData, but the JSON is parsed into ViewKeyboardTeam.
     * Fields that ViewKeyboardTeam lacks depend on converter settings to be ignored.
     */
    @GET("/api/teams/{team_id}")
    suspend fun getKeyboardTeamData(
        @Header("Authorization") authorization: String,
        @Path("team_id") teamId: String,
    ): Response<ViewKeyboardTeam>

    /**
     * The relative path resolves under the base URL's path. Team and album invites share the
     * ListInvites model.
     */
    @GET("api/teams/{team_id}/invites")
    suspend fun getTeamInvites(
        @Header("Authorization") authorization: String,
        @Path("team_id") teamId: String
    ): Response<ListInvites>

    /**
     * This is the album counterpart of getTeamInvites, with the same ListInvites reply.
     */
    @GET("api/albums/{album_id}/invites")
    suspend fun getAlbumInvites(
        @Header("Authorization") authorization: String,
        @Path("album_id") albumId: String
    ): Response<ListInvites>

    /**
     * The GET reads an invite, a POST to the same URL accepts it, and a DELETE to it removes it.
     */
    @GET("/api/invite/{invite_id}")
    suspend fun getInvite(
        @Header("Authorization") authorization: String,
        @Path("invite_id") inviteId: String
    ): Response<CreateInvite>

    /**
     * The body-less POST is sent with an empty body, and the outcome is known only from the status
     * code.
     */
    @POST("/api/invite/{invite_id}")
    suspend fun acceptInvite(
        @Header("Authorization") authorization: String,
        @Path("invite_id") inviteId: String
    ): Response<Unit>

    /**
     * The path has no leading slash, unlike getInvite and acceptInvite, so it resolves against the
     * base URL's path.
     */
    @DELETE("api/invite/{invite_id}")
    suspend fun deleteInvite(
        @Header("Authorization") authorization: String,
        @Path("invite_id") inviteId: String
    ): Response<Unit>


    // ------------------------------------------------------------------------------------------------------
    //
    //    ALBUM
    //
    // ------------------------------------------------------------------------------------------------------

    @GET("/api/albums")
    suspend fun getAlbums(
        @Header("Authorization") authorization: String
    ): Response<getAlbums>

    /**
     * A null authorization omits the header. The reply is parsed into CreateAlbum.
     */
    @POST("/api/albums")
    suspend fun postAlbums(
        @Header("Authorization") authorization: String?,
        @Body content: NewAlbum
    ): Response<CreateAlbum>

    /**
     * Editing posts the same NewAlbum body that creation uses, to the album's own URL, and returns
     * CreateAlbum.
     */
    @POST("/api/albums/{album_id}")
    suspend fun editAlbums(
        @Header("Authorization") authorization: String,
        @Path("album_id") albumId: String?,
        @Body content: NewAlbum
    ): Response<CreateAlbum>

    /**
     * The album id is the only input besides the token.
     */
    @DELETE("/api/albums/{album_id}")
    suspend fun deleteAlbum(
        @Header("Authorization") authorization: String,
        @Path("album_id") albumId: String,
    ): Response<Unit>

    /**
     * A null authorization sends the request without the header. The reply model is getviewalbums.
     */
    @GET("/api/albums/{album_id}")
    suspend fun getViewAlbum(
        @Header("Authorization") authorization: String?,
        @Path("album_id") albumId: String
    ): Response<getviewalbums>

    /**
     * The album_id argument fills {album_id}. The AlbumInvite body is serialized as JSON.
     */
    @POST("/api/albums/{album_id}/invite")
    suspend fun albumInvite(
        @Header("Authorization") authorization: String,
        @Path("album_id") album_id: String,
        @Body content: AlbumInvite
    ): Response<CreateInvite>

    /**
     * Same request as viewAlbumContent, parsed into the keyboard content model. Query handling
     * matches. Null values are dropped, and empty strings are still sent.
     */
    @GET("/api/albums/{album_id}/content")
    suspend fun getKeyboardContent(
        @Header("Authorization") authorization: String?,
        @Path("album_id") albumId: String?,
        @Query("context") context: String?,
        @Query("limit") limit: Int?,
        @Query("favorited") favorited: Int?,
        @Query("sort") sort: String?,
        @Query("uploaded") uploaded: Boolean?,
        @Query("filter[types]") types: String?,
        @Query("filter[subcategories]") subcategories: String?,
        @Query("filter[albums]") albums: String?,
        @Query("filter[before]") before: String?,
        @Query("filter[after]") after: String?,
        @Query("search") search: String?,
    ): Response<GetKeyboardContent>

    /**
     * Only albumId and the path are fixed. Each null query argument is omitted, so callers pass
     * null for any filter they don't apply. Here favorited is an Int, and the bracketed filter
     * names are sent URL-encoded.
     */
    @GET("/api/albums/{album_id}/content")
    suspend fun viewAlbumContent(
        @Header("Authorization") authorization: String?,
        @Path("album_id") albumId: String,
        @Query("context") context: String?,
        @Query("limit") limit: Int?,
        @Query("favorited") favorited: Int?,
        @Query("sort") sort: String?,
        @Query("uploaded") uploaded: Boolean?,
        @Query("filter[types]") types: String?,
        @Query("filter[subcategories]") subcategories: String?,
        @Query("filter[albums]") albums: String?,
        @Query("filter[before]") before: String?,
        @Query("filter[after]") after: String?,
        @Query("search") search: String?,
    ): Response<GetContent>

    /**
     * The value passed as change fills {album_id}. The SortContent body carries the new order.
     */
    @POST("/api/albums/{album_id}/sort")
    suspend fun sortAlbum(
        @Header("Authorization") authorization: String,
        @Path("album_id") change: String,
        @Body content: SortContent
    ): Response<Unit>

    // ------------------------------------------------------------------------------------------------------
    //
    //    METADATA
    //
    // ------------------------------------------------------------------------------------------------------

    @GET("/api/metadata")
    suspend fun getMetaData(
        @Header("Authorization") authorization: String?,
        @Query("url") url: String?,
        @Query("withoutCache") withoutCache: Boolean?,
    ): Response<Metadata>

    // ------------------------------------------------------------------------------------------------------
    //
    //    CONTENT
    //
    // ------------------------------------------------------------------------------------------------------

    @GET("/api/content/{content_id}")
    suspend fun viewContent(
        @Header("Authorization") authorization: String,
        @Path("content_id") contentId: String
    ): Response<ViewContent>

    /**
     * Null queries are left out of the URL, but an empty string still yields "filter[types]=" and
     * the like. Here favorited is a Boolean sent
     * as "true" or "false", while the other content queries send it as an Int.
     */
    @GET
    suspend fun getContent(
        @Url url: String?,
        @Header("Authorization") authorization: String?,
        @Query("context") context: String?,
        @Query("limit") limit: Int?,
        @Query("favorited") favorited: Boolean?,
        @Query("uploaded") uploaded: Boolean?,
        @Query("sort") sort: String?,
        @Query("isOwner") isOwner: Boolean?,
        @Query("filter[types]") types: String?,
        @Query("filter[subcategories]") subcategories: String?,
        @Query("filter[albums]") albums: String?,
        @Query("filter[before]") before: String?,
        @Query("filter[after]") after: String?,
        @Query("search") search: String?,
    ): Response<GetContent>

    /**
     * The ids are serialized as an IDListBody JSON body. The reply is parsed as GetContent.
     */
    @POST("/api/content/favorite")
    suspend fun postFavorites(
        @Header("Authorization") authorization: String,
        @Body ids: IDListBody
    ): Response<GetContent>

    @HTTP(method = "DELETE", path = "/api/content/favorite", hasBody = true)
    suspend fun deleteFavorites(
        @Header("Authorization") authorization: String,
        @Body ids: IDListBody
    ): Response<GetContent>

    /**
     * The caller supplies the URL. The context argument is non-null, so it is always in the query
     * string, while the nullable arguments are dropped when null. Unlike getContent, favorited is
     * an Int here and there is no search query.
     */
    @GET
    suspend fun getNewestContent(
        @Url url: String?,
        @Header("Authorization") authorization: String?,
        @Query("context") context: String,
        @Query("limit") limit: Int?,
        @Query("favorited") favorited: Int?,
        @Query("sort") sort: String?,
        @Query("uploaded") uploaded: Boolean?,
        @Query("filter[types]") types: String?,
        @Query("filter[subcategories]") subcategories: String?,
        @Query("filter[albums]") albums: String?,
        @Query("filter[before]") before: String?,
        @Query("filter[after]") after: String?,
    ): Response<NewestContent>

    /**
     * The query set matches getNewestContent, parameter for parameter. Only the response model,
     * RecommendedContent, differs.
     */
    @GET
    suspend fun getRecommendedContent(
        @Url url: String?,
        @Header("Authorization") authorization: String?,
        @Query("context") context: String,
        @Query("limit") limit: Int?,
        @Query("favorited") favorited: Int?,
        @Query("sort") sort: String?,
        @Query("uploaded") uploaded: Boolean?,
        @Query("filter[types]") types: String?,
        @Query("filter[subcategories]") subcategories: String?,
        @Query("filter[albums]") albums: String?,
        @Query("filter[before]") before: String?,
        @Query("filter[after]") after: String?,
    ): Response<RecommendedContent>

    /**
     * copyContent and moveContent post the same MoveCopyContent body shape to different paths.
     */
    @POST("/api/content/copy")
    suspend fun copyContent(
        @Header("Authorization") authorization: String,
        @Body content: MoveCopyContent
    ): Response<Unit>

    /**
     * The body type is the same as in copyContent, and only the endpoint differs.
     */
    @POST("/api/content/move")
    suspend fun moveContent(
        @Header("Authorization") authorization: String,
        @Body content: MoveCopyContent
    ): Response<Unit>

    /**
     * The EditAlbumContentBody is posted as JSON, and its outcome is known only from the status
     * code.
     */
    @POST("/api/content/save")
    suspend fun saveContent(
        @Header("Authorization") authorization: String,
        @Body content: EditAlbumContentBody
    ): Response<Unit>
    
    @HTTP(method = "DELETE", path = "/api/content", hasBody = true)
    suspend fun deleteContentFromAlbum(
        @Header("Authorization") authorization: String,
        @Body content: EditAlbumContentBody
    ): Response<Unit>

    /**
     * This is the same DELETE /api/content as deleteContentFromAlbum, but it carries an
     * IDListBody.
     */
    @HTTP(method = "DELETE", path = "/api/content", hasBody = true)
    suspend fun deleteUserContent(
        @Header("Authorization") authorization: String,
        @Body content: IDListBody
    ): Response<Unit>

    /**
     * The content id is encoded as one path segment. The UpdateContent body is posted as JSON.
     */
    @POST("/api/content/{content_id}/update")
    suspend fun updateContent(
        @Header("Authorization") authorization: String,
        @Path("content_id") contentId: String,
        @Body content: UpdateContent
    ): Response<Unit>

    /**
     * The file name, type and size are sent as query parameters, and the name and type are
     * URL-encoded. Because size is an Int, a file larger than Int.MAX_VALUE bytes (2,147,483,647)
     * cannot be described.
     */
    @POST("/api/content/preflight")
    suspend fun preFlight(
        @Header("Authorization") authorization: String,
        @Query("filename") name: String,
        @Query("type") type: String,
        @Query("size") filesize: Int,
    ): Response<PreFlight>

    @Multipart
    @POST("/api/albums/{album_id}/content")
    suspend fun CreateContent(
        @Header("Authorization") authorization: String,
        @Path("album_id") album_id: String,
        @Part("value") value: RequestBody,
        @Part("type") type: RequestBody,
        @Part("title") title: RequestBody?,
        @Part("original_filename") original_filename: RequestBody?,
        @Part("duration") duration: RequestBody?,
        @Part file: MultipartBody.Part?
    ): Response<Unit>

    @Multipart
    @POST
    suspend fun PostToS3(
        @Url url: String,
        @Part("key") key: RequestBody,
        @Part("Content-Type") content_type: RequestBody,
        @Part("X-Amz-Credential") credential: RequestBody,
        @Part("X-Amz-Algorithm") algorithm: RequestBody,
        @Part("X-Amz-Date") date: RequestBody,
        @Part("X-Amz-Security-Token") securityToken: RequestBody,
        @Part("Policy") policy: RequestBody,
        @Part("X-Amz-Signature") signature: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<Unit>

    /**
     * The taxonomy is returned as a single Taxonomy model.
     */
    @GET("/api/taxonomy")
    suspend fun getTaxonomy(
        @Header("Authorization") authorization: String
    ): Response<Taxonomy>

    /**
     * The same Announcements model is also used by getTeamAnnouncements.
     */
    @GET("/api/announcements")
    suspend fun getAnnouncements(
        @Header("Authorization") authorization: String
    ): Response<Announcements>

    /**
     * The profile update returns the refreshed user in the same UserData shape as the login calls.
     */
    @POST("/api/me/update")
    suspend fun updateUserProfile(
        @Header("Authorization") authorization: String,
        @Body content: UpdateUserProfile
    ): Response<UserData>

    /**
     * Response<ResponseBody> hands back the raw, unparsed stream. The caller must read it and then
     * close it, or the connection is not released.
     */
    @GET
    suspend fun getRedirect(
        @Url downloadLink: String,
        @Header("Authorization") authorization: String
    ): Response<ResponseBody>

    // ------------------------------------------------------------------------------------------------------
    //
    //    CALENDAR
    //
    // ------------------------------------------------------------------------------------------------------

    @GET("api/calendar")
    suspend fun getCalendar(
        @Header("Authorization") authorization: String,
        @Query("start") start: String?,
        @Query("end") end: String?,
        @Query("include") include: List<String>?,
    ): Response<Calendar>


    /**
     * Creating an event and updateCalendar post the same CreateCalendarBody shape.
     */
    @POST("api/calendar")
    suspend fun createCalendar(
        @Header("Authorization") authorization: String,
        @Body content: CreateCalendarBody
    ): Response<Unit>

    /**
     * The event id fills {event_id}. The full CreateCalendarBody is resent as the update.
     */
    @POST("api/calendar/{event_id}")
    suspend fun updateCalendar(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String,
        @Body content: CreateCalendarBody
    ): Response<Unit>

    /**
     * Only the status code reports whether the event was removed.
     */
    @DELETE("api/calendar/{event_id}")
    suspend fun deleteCalendar(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String
    ): Response<Unit>


    // ------------------------------------------------------------------------------------------------------
    //
    //    TRACKING
    //
    // ------------------------------------------------------------------------------------------------------

    @POST("api/activity/{activity}/{data}")
    suspend fun tracking(
        @Header("Authorization") authorization: String,
        @Path("activity") activity: String,
        @Path("data") data: String,
    ): Response<Unit>

}
