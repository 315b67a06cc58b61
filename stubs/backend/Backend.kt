// Stand-in for the app's backend: its state (users, tokens, teams, albums, content and files, invites,
// notifications, calendar, stickers) and every endpoint the app calls, in memory. BackendServer.kt
// serves it over HTTP. JSON keys are those of the app's Moshi adapters (data/constants/models).
package backend

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URI
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

internal class User(val id: String, var name: String, var email: String, var password: String?, var verified: Boolean,
                    var marketing: Boolean, val googleId: String? = null) {
    val created: Instant = Instant.now()
    var pendingEmail: String? = null
    val favorites = mutableSetOf<String>()
}

internal class Team(val id: String, var name: String, val ownerId: String) {
    val roles = linkedMapOf(ownerId to "owner")
}

internal class Album(val id: String, var name: String, val teamId: String?, ownerId: String) {
    val roles = linkedMapOf<String, String>().apply { if (teamId == null) put(ownerId, "owner") }
    val items = mutableListOf<String>()
}

internal class Content(val id: String, val ownerId: String, val type: String, var title: String?, var value: String?,
                       val file: String?, val thumbnail: String?, val originalFilename: String?, val subtype: String?,
                       val width: Int?, val height: Int?) {
    val created: Instant = Instant.now()
    var updated: Instant = created
}

internal class Invite(val id: String, val team: Boolean, val targetId: String, val fromId: String,
                      val reusable: Boolean, val elevated: Boolean) {
    val created: Instant = Instant.now()
    var used = false
}

internal class Notice(val id: String, val userId: String, val type: String, val title: String, val body: String) {
    val created: Instant = Instant.now()
    var readAt: Instant? = null
}

internal class Event(val id: String, val teamId: String, var type: String, var title: String, var details: String?,
                     var start: String, var end: String)

internal class Stored(val bytes: ByteArray, val type: String, val name: String, val ownerId: String?)

internal class Upload(val userId: String, val filename: String, val type: String)

private class Route(val method: String, val regex: Regex, val names: List<String>, val auth: Boolean, val fn: (Req) -> Res)

private val RANK = mapOf("viewer" to 1, "member" to 2, "collaborator" to 2, "admin" to 3, "owner" to 4)
private fun rank(role: String?) = RANK[role] ?: 0
private val FILE_TYPES = setOf("image", "video", "audio", "file", "template", "streamable")

internal class Backend(private val baseUrl: String) {
    private val random = SecureRandom()
    private val secret = ByteArray(32).also(random::nextBytes)
    private var seq = 0L
    private val users = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, String>()
    private val subscribers = HashMap<String, Boolean>()
    private val mails = HashMap<String, MutableList<String>>()
    private val resets = HashMap<String, String>()
    private val emailChanges = HashMap<String, Pair<String, String>>()
    private val teams = LinkedHashMap<String, Team>()
    private val albums = LinkedHashMap<String, Album>()
    private val contents = LinkedHashMap<String, Content>()
    private val files = HashMap<String, Stored>()
    private val uploads = HashMap<String, Upload>()
    private val invites = LinkedHashMap<String, Invite>()
    private val notices = mutableListOf<Notice>()
    private val events = LinkedHashMap<String, Event>()
    private val metaCache = HashMap<String, Map<String, Any?>>()
    private val activity = mutableListOf<Triple<String, String, String>>()
    private val stickerSets = LinkedHashMap<String, Pair<String, List<String>>>()
    private val routes = mutableListOf<Route>()

    private fun newId() = (++seq).toString()
    private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
    private fun sign(text: String) = hex(Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(secret, "HmacSHA256")); doFinal(text.toByteArray()) })
    private fun randomHex(n: Int) = hex(ByteArray(n).also(random::nextBytes))
    private fun b64(s: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray())

    private fun ok(v: Any?) = Json.res(200, v)
    private fun created(v: Any?) = Json.res(201, v)
    private val none get() = Res(204)
    private fun fail(status: Int, message: String): Nothing = throw Fail(Json.res(status, mapOf("message" to message)))
    private fun invalid(field: String, message: String): Nothing =
        throw Fail(Json.res(422, mapOf("message" to message, "errors" to mapOf(field to listOf(message)))))

    private fun route(method: String, pattern: String, auth: Boolean = true, fn: (Req) -> Res) {
        val names = Regex("\\{(\\w+)\\+?}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex(pattern.replace(Regex("\\{\\w+\\+}"), "(.+)").replace(Regex("\\{\\w+}"), "([^/]+)"))
        routes += Route(method, regex, names, auth, fn)
    }

    @Synchronized
    fun dispatch(req: Req): Res = try {
        val matching = routes.filter { it.regex.matches(req.path) }
        if (matching.isEmpty()) fail(404, "Not found.")
        val r = matching.firstOrNull { it.method == req.method }
            ?: fail(405, "The ${req.method} method is not supported for this route.")
        req.params = r.names.zip(r.regex.matchEntire(req.path)!!.groupValues.drop(1)).toMap()
        if (r.auth) req.user = tokenOf(req)?.let { tokens[it] }?.let { users[it] } ?: fail(401, "Unauthenticated.")
        r.fn(req)
    } catch (f: Fail) {
        f.res
    }

    @Synchronized
    fun setSubscriber(email: String, subscriber: Boolean) { subscribers[email.lowercase()] = subscriber }

    @Synchronized
    fun mailsTo(email: String): List<String> = mails[email.lowercase()].orEmpty().toList()

    private fun mail(to: String, link: String) {
        mails.getOrPut(to.lowercase()) { mutableListOf() } += link
        println("[backend mail] to $to: $link")
    }

    // ---------------------------------------------------------------- users

    private fun isSub(u: User?) = u != null && subscribers[u.email.lowercase()] == true
    private fun byEmail(email: String?) = users.values.firstOrNull { it.email.equals(email, true) }
    private fun issueToken(u: User) = "${u.id}|${randomHex(20)}".also { tokens[it] = u.id }
    private fun tokenOf(req: Req) = req.headers["authorization"]?.removePrefix("Bearer ")?.trim()
    private fun emailHash(u: User) = hex(MessageDigest.getInstance("SHA-1").digest(u.email.toByteArray()))
    private fun verifyLink(u: User) = "$baseUrl/email/verify/${u.id}/${emailHash(u)}"

    private fun userJson(u: User, token: String?) = mapOf("data" to mapOf(
        "email" to u.email, "has_password" to (u.password != null), "id" to u.id, "name" to u.name,
        "pending_email" to (u.pendingEmail != null), "subscriber" to isSub(u), "token" to token, "verified" to u.verified,
        "subscription_url" to "$baseUrl/paywall", "marketing_consent" to u.marketing,
        "intercom" to mapOf("BAM" to true, "app_id" to "bam", "created_at" to u.created.epochSecond, "email" to u.email,
            "name" to u.name, "user_id" to u.id, "android_user_hash" to sign("intercom:${u.id}")),
        "interests" to listOf("user-${u.id}") + teams.values.filter { u.id in it.roles }.map { "team-${it.id}" }))

    private fun checkPassword(field: String, password: String?) {
        if (password == null || password.length < 8) invalid(field, "The password must be at least 8 characters.")
    }

    private fun checkNewEmail(email: String?) {
        if (email == null || !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) invalid("email", "The email must be a valid email address.")
        if (byEmail(email) != null) invalid("email", "The email has already been taken.")
    }

    /** The claims of a Google ID token (a JWT); the stand-in reads them without Google's signature check. */
    private fun googleClaims(token: String?): Map<*, *> =
        token?.split('.')?.getOrNull(1)?.let { runCatching { Json.read(String(Base64.getUrlDecoder().decode(it))) }.getOrNull() } as? Map<*, *>
            ?: invalid("token", "The token is not a valid Google ID token.")

    private fun deleteUser(u: User) {
        teams.values.filter { it.ownerId == u.id }.forEach(::deleteTeam)
        albums.values.filter { it.teamId == null && it.roles[u.id] == "owner" }.forEach(::deleteAlbum)
        contents.values.filter { it.ownerId == u.id }.forEach(::deleteContent)
        teams.values.forEach { it.roles.remove(u.id) }
        albums.values.forEach { it.roles.remove(u.id) }
        tokens.values.removeAll { it == u.id }
        notices.removeAll { it.userId == u.id }
        users.remove(u.id)
    }

    init {
        route("POST", "/api/register", auth = false) { req ->
            val name = req.str("name") ?: invalid("name", "The name field is required.")
            val email = req.str("email")
            checkNewEmail(email)
            checkPassword("password", req.str("password"))
            if (!req.bool("terms_and_conditions")) invalid("terms_and_conditions", "The terms and conditions must be accepted.")
            val u = User(newId(), name, email!!, req.str("password"), false, req.bool("marketing_consent"))
            users[u.id] = u
            mail(u.email, verifyLink(u))
            created(userJson(u, issueToken(u)))
        }
        route("POST", "/api/register/google", auth = false) { req ->
            val claims = googleClaims(req.str("token"))
            val email = claims["email"]?.toString()
            checkNewEmail(email)
            if (!req.bool("terms_and_conditions")) invalid("terms_and_conditions", "The terms and conditions must be accepted.")
            val u = User(newId(), claims["name"]?.toString() ?: email!!.substringBefore('@'), email!!, null, true,
                req.bool("marketing_consent"), (claims["sub"] ?: email).toString())
            users[u.id] = u
            created(userJson(u, issueToken(u)))
        }
        route("POST", "/api/me", auth = false) { req ->
            val email = req.str("email") ?: invalid("email", "The email field is required.")
            val password = req.str("password") ?: invalid("password", "The password field is required.")
            val u = byEmail(email)?.takeIf { it.password != null && it.password == password }
                ?: invalid("email", "These credentials do not match our records.")
            ok(userJson(u, issueToken(u)))
        }
        route("POST", "/api/me/google", auth = false) { req ->
            val claims = googleClaims(req.str("token"))
            val id = (claims["sub"] ?: claims["email"]).toString()
            val u = users.values.firstOrNull { it.googleId == id } ?: fail(401, "No account is registered with this Google account.")
            ok(userJson(u, issueToken(u)))
        }
        route("GET", "/api/me") { req -> ok(userJson(req.user, tokenOf(req))) }
        route("DELETE", "/api/me") { req -> tokens.remove(tokenOf(req)); none }
        route("POST", "/api/me/update") { req ->
            val u = req.user
            req.str("password")?.let { password ->
                if (u.password != null && req.str("current_password") != u.password) invalid("current_password", "The password is incorrect.")
                checkPassword("password", password)
                if (req.str("confirm_password") != password) invalid("password", "The password confirmation does not match.")
            }
            req.str("email")?.takeIf { !it.equals(u.email, true) }?.let { email ->
                checkNewEmail(email)
                val change = randomHex(8)
                val expires = Instant.now().plusSeconds(3600).epochSecond.toString()
                emailChanges[change] = u.id to email
                u.pendingEmail = email
                mail(email, "$baseUrl/email/user/verify/$change?expires=$expires&signature=${sign("$change.$expires")}")
            }
            if (req.fields.containsKey("name")) u.name = req.str("name") ?: invalid("name", "The name field is required.")
            req.str("password")?.let { u.password = it }
            if (req.fields["marketing_consent"] != null) u.marketing = req.bool("marketing_consent")
            ok(userJson(u, tokenOf(req)))
        }
        // a signed link: the id and the hash of the address identify the user, with or without a session
        route("GET", "/email/verify/{id}/{hash}", auth = false) { req ->
            val user = users[req["id"]]?.takeIf { req["hash"] == emailHash(it) } ?: fail(403, "Invalid verification link.")
            user.verified = true
            ok(mapOf("message" to "Your email is verified."))
        }
        route("POST", "/api/email/verification-notification") { req ->
            if (!req.user.verified) mail(req.user.email, verifyLink(req.user))
            none
        }
        route("POST", "/email/user/verify/{change}") { req ->
            val change = emailChanges[req["change"]]?.takeIf { it.first == req.user.id }
            val expires = req.q("expires")?.toLongOrNull()
            if (change == null || expires == null || req.q("signature") != sign("${req["change"]}.$expires")) fail(403, "Invalid signature.")
            if (expires < Instant.now().epochSecond) fail(403, "The link has expired.")
            if (byEmail(change.second) != null) invalid("email", "The email has already been taken.")
            subscribers.remove(req.user.email.lowercase())?.let { subscribers[change.second.lowercase()] = it }
            req.user.email = change.second
            req.user.pendingEmail = null
            emailChanges.remove(req["change"])
            ok(mapOf("message" to "Your email is changed."))
        }
        route("POST", "/api/me/resend") { req ->
            val (change, pending) = emailChanges.entries.lastOrNull { it.value.first == req.user.id }?.let { it.key to it.value.second }
                ?: fail(422, "There is no pending email change.")
            val expires = Instant.now().plusSeconds(3600).epochSecond.toString()
            mail(pending, "$baseUrl/email/user/verify/$change?expires=$expires&signature=${sign("$change.$expires")}")
            none
        }
        route("POST", "/api/forgot-password", auth = false) { req ->
            val u = byEmail(req.str("email")) ?: invalid("email", "We can't find a user with that email address.")
            val token = randomHex(16).also { resets[it] = u.id }
            mail(u.email, "$baseUrl/reset-password/$token?email=${enc(u.email)}")
            ok(mapOf("message" to "We have emailed your password reset link."))
        }
        route("POST", "/api/reset-password", auth = false) { req ->
            val u = byEmail(req.str("email"))?.takeIf { resets[req.str("token")] == it.id }
                ?: invalid("email", "This password reset token is invalid.")
            checkPassword("password", req.str("password"))
            u.password = req.str("password")
            resets.remove(req.str("token"))
            ok(mapOf("message" to "Your password has been reset."))
        }
        route("POST", "/api/me/subscription") { req ->
            if (!isSub(req.user)) fail(402, "You have no active subscription.")
            ok(userJson(req.user, tokenOf(req)))
        }
        route("GET", "/api/me/delete") { req ->
            val u = req.user
            val warnings = teams.values.filter { it.ownerId == u.id }.map { t ->
                "The team \"${t.name}\" and its ${albums.values.count { it.teamId == t.id }} albums will be deleted."
            } + listOfNotNull(
                contents.values.count { it.ownerId == u.id }.takeIf { it > 0 }?.let { "The $it items you uploaded will be deleted." },
                "Your subscription is not cancelled by deleting your account.".takeIf { isSub(u) },
                "Deleting your account can't be undone.")
            ok(mapOf("data" to mapOf("warnings" to warnings), "nonce" to randomHex(8)))
        }
        route("DELETE", "/api/me/delete") { req -> deleteUser(req.user); none }
        route("GET", "/api/me/beams") { req ->
            if (req.q("user_id") != req.user.id) fail(403, "The user_id is not yours.")
            val body = b64("""{"alg":"HS256","typ":"JWT"}""") + "." +
                b64(Json.write(mapOf("sub" to req.user.id, "iss" to baseUrl, "exp" to Instant.now().plusSeconds(86400).epochSecond)))
            // In a JWT signed with HS256, the third part is the base64url of the raw HMAC-SHA256
            // bytes over header and payload. Here it is the base64url of the hex text of an HMAC
            // keyed with this stub's own random secret.
            ok(mapOf("token" to "$body.${b64(sign(body))}"))
        }
    }

    // ---------------------------------------------------------------- teams and albums

    private fun teamOf(a: Album) = a.teamId?.let { teams[it] }
    private fun albumRole(a: Album, u: User): String? =
        listOfNotNull(teamOf(a)?.roles?.get(u.id), a.roles[u.id]).maxByOrNull(::rank)
    private fun team(id: String, u: User, need: Int = 1): Team {
        val t = teams[id] ?: fail(404, "Team not found.")
        if (rank(t.roles[u.id]) < need) fail(403, "This action is unauthorized.")
        return t
    }
    private fun album(id: String, u: User, need: Int = 1): Album {
        val a = albums[id] ?: fail(404, "Album not found.")
        if (rank(albumRole(a, u)) < need) fail(403, "This action is unauthorized.")
        return a
    }
    private fun disabledReason(t: Team?) = if (t != null && !isSub(users[t.ownerId])) "The team owner's subscription has ended." else null
    private fun requireActive(t: Team?) { disabledReason(t)?.let { fail(402, it) } }

    private fun albumJson(a: Album, u: User): Map<String, Any?> {
        val thumbs = a.items.mapNotNull { contents[it]?.thumbnail }.take(4)
        val role = albumRole(a, u)
        val perms = listOfNotNull("collaborate".takeIf { rank(role) >= 2 }) +
            (if (rank(role) >= 3) listOf("share", "update", "delete", "members") else emptyList()) +
            listOfNotNull("leave".takeIf { a.roles[u.id].let { it != null && it != "owner" } })
        return mapOf("id" to a.id, "name" to a.name, "thumbnails" to thumbs, "content_count" to a.items.size.toString(),
            "image" to thumbs.firstOrNull(), "permissions" to perms, "is_training" to false)
    }

    private fun teamJson(t: Team, u: User): Map<String, Any?> {
        val role = t.roles[u.id]
        val perms = (if (rank(role) >= 3) listOf("albums", "share", "update", "members", "collaborate") else listOf("collaborate")) +
            (if (role == "owner") "delete" else "leave")
        val teamAlbums = albums.values.filter { it.teamId == t.id }
        return mapOf("albums" to teamAlbums.map { albumJson(it, u) }, "id" to t.id, "name" to t.name, "permissions" to perms,
            "album_count" to teamAlbums.size.toString(), "disabled" to (disabledReason(t) != null), "disabled_reason" to disabledReason(t))
    }

    private fun deleteTeam(t: Team) {
        albums.values.filter { it.teamId == t.id }.forEach(::deleteAlbum)
        invites.values.removeAll { it.team && it.targetId == t.id }
        events.values.removeAll { it.teamId == t.id }
        teams.remove(t.id)
    }

    private fun deleteAlbum(a: Album) {
        invites.values.removeAll { !it.team && it.targetId == a.id }
        albums.remove(a.id)
    }

    private fun members(roles: Map<String, String>) = mapOf("data" to roles.mapNotNull { (id, role) ->
        users[id]?.let { mapOf("email" to it.email, "id" to it.id, "name" to it.name, "role" to role) }
    })

    /** Removes a member: oneself (unless the owner), or another by a manager; the owner stays. */
    private fun removeMember(roles: MutableMap<String, String>, manager: Boolean, req: Req): Res {
        val target = req["user_id"]
        if (roles[target] == null) fail(404, "The user is not a member.")
        if (roles[target] == "owner") fail(422, "The owner can't be removed.")
        if (target != req.user.id && !manager) fail(403, "This action is unauthorized.")
        roles.remove(target)
        return none
    }

    init {
        route("GET", "/api/taxonomy") { req ->
            val mine = teams.values.filter { req.user.id in it.roles }
            ok(mapOf("data" to mapOf("teams" to mine.map { teamJson(it, req.user) - "permissions" })))
        }
        route("POST", "/api/teams") { req ->
            if (!isSub(req.user)) fail(402, "Creating a team requires a subscription.")
            val t = Team(newId(), req.str("name") ?: invalid("name", "The name field is required."), req.user.id)
            teams[t.id] = t
            created(mapOf("data" to teamJson(t, req.user)))
        }
        route("GET", "/api/teams/{id}") { req -> ok(mapOf("data" to teamJson(team(req["id"], req.user), req.user))) }
        route("POST", "/api/teams/{id}") { req ->
            val t = team(req["id"], req.user, 3)
            t.name = req.str("name") ?: invalid("name", "The name field is required.")
            ok(mapOf("data" to teamJson(t, req.user)))
        }
        route("DELETE", "/api/teams/{id}") { req -> deleteTeam(team(req["id"], req.user, 4)); none }
        route("GET", "/api/teams/{id}/members") { req -> ok(members(team(req["id"], req.user).roles)) }
        route("DELETE", "/api/teams/{id}/members/{user_id}") { req ->
            val t = team(req["id"], req.user)
            removeMember(t.roles, rank(t.roles[req.user.id]) >= 3, req)
        }
        route("GET", "/api/teams/{id}/announcements") { req -> ok(mapOf("data" to announcements(team(req["id"], req.user)))) }

        route("GET", "/api/albums") { req ->
            ok(mapOf("data" to albums.values.filter { albumRole(it, req.user) != null }.map { albumJson(it, req.user) }))
        }
        route("POST", "/api/albums") { req ->
            val name = req.str("name") ?: req.str("albumName") ?: invalid("name", "The name field is required.")
            val t = (req.str("team_id") ?: req.str("adminId"))?.let { team(it, req.user, 3) }
            requireActive(t)
            val a = Album(newId(), name, t?.id, req.user.id)
            albums[a.id] = a
            created(mapOf("data" to albumJson(a, req.user)))
        }
        route("GET", "/api/albums/{id}") { req -> ok(mapOf("data" to albumJson(album(req["id"], req.user), req.user))) }
        route("POST", "/api/albums/{id}") { req ->
            val a = album(req["id"], req.user, 3)
            a.name = req.str("name") ?: req.str("albumName") ?: invalid("name", "The name field is required.")
            ok(mapOf("data" to albumJson(a, req.user)))
        }
        route("DELETE", "/api/albums/{id}") { req -> deleteAlbum(album(req["id"], req.user, 3)); none }
        route("GET", "/api/albums/{id}/members") { req ->
            val a = album(req["id"], req.user)
            val roles = LinkedHashMap<String, String>()
            (teamOf(a)?.roles.orEmpty().keys + a.roles.keys).forEach { id -> users[id]?.let { roles[id] = albumRole(a, it)!! } }
            ok(members(roles))
        }
        route("DELETE", "/api/albums/{id}/members/{user_id}") { req ->
            val a = album(req["id"], req.user)
            removeMember(a.roles, rank(albumRole(a, req.user)) >= 3, req)
        }
        route("POST", "/api/albums/{id}/sort") { req ->
            val a = album(req["id"], req.user, 2)
            val ids = req.list("ids")
            if (ids.isEmpty() || ids.any { it !in a.items }) invalid("ids", "The ids must be items of this album.")
            val before = req.str("before")?.also { if (it !in a.items || it in ids) invalid("before", "The before item must be another item of this album.") }
            a.items.removeAll(ids)
            a.items.addAll(before?.let { a.items.indexOf(it) } ?: a.items.size, ids)
            none
        }
    }

    // ---------------------------------------------------------------- invites and notifications

    private fun inviteTarget(i: Invite) = if (i.team) teams[i.targetId]!!.name else albums[i.targetId]!!.name
    private fun inviteJson(i: Invite) = mapOf("from" to (users[i.fromId]?.name ?: ""), "id" to i.id,
        "link" to "$baseUrl/invite/${i.id}", "to" to inviteTarget(i), "type" to if (i.team) "team" else "album")
    private fun invite(team: Boolean, targetId: String, req: Req, elevated: Boolean): Res {
        val i = Invite(UUID.randomUUID().toString(), team, targetId, req.user.id, req.bool("reusable"), elevated)
        invites[i.id] = i
        return created(mapOf("data" to inviteJson(i)))
    }
    private fun invites(team: Boolean, targetId: String) = mapOf("data" to invites.values.filter { it.team == team && it.targetId == targetId }.map {
        inviteJson(it) + mapOf("reusable" to it.reusable, "used" to it.used, "date_created" to it.created.toString(), "as_admin" to it.elevated)
    })
    private fun openInvite(id: String): Invite {
        val i = invites[id] ?: fail(404, "Invite not found.")
        if (i.used) fail(422, "This invite has already been used.")
        requireActive(if (i.team) teams[i.targetId] else albums[i.targetId]?.let(::teamOf))
        return i
    }

    private fun notify(to: User, type: String, title: String, body: String) { notices += Notice(newId(), to.id, type, title, body) }

    /** Laravel's timestamps: always six fraction digits (the app's notification rows parse this form). */
    private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC)

    private fun noticeJson(n: Notice) = mapOf("id" to n.id, "type" to n.type, "title" to n.title, "body" to n.body,
        "created_at" to stamp.format(n.created), "read_at" to n.readAt?.let(stamp::format))

    private fun myNotice(req: Req) = notices.firstOrNull { it.id == req["id"] && it.userId == req.user.id } ?: fail(404, "Notification not found.")

    /** One page of [all] with Laravel's links and meta; the links keep the request's query. */
    private fun <T> paged(req: Req, all: List<T>, perPage: Int, render: (T) -> Any?, meta: Map<String, Any?> = emptyMap()): Map<String, Any?> {
        val last = maxOf(1, (all.size + perPage - 1) / perPage)
        val page = (req.q("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val slice = all.drop((page - 1) * perPage).take(perPage)
        val path = baseUrl + req.path
        val query = req.query.keys.filter { it != "page" }.mapNotNull { k -> req.q(k)?.let { "${enc(k)}=${enc(it)}" } }
        fun link(p: Int) = "$path?" + (query + "page=$p").joinToString("&")
        val from = if (slice.isEmpty()) null else (page - 1) * perPage + 1
        // Laravel's paginator also puts a "Previous" entry before the page numbers in meta.links
        // and a "Next" entry after them. This stub lists only the numbered pages.
        return mapOf("data" to slice.map(render),
            "links" to mapOf("first" to link(1), "last" to link(last), "next" to link(page + 1).takeIf { page < last },
                "prev" to link(page - 1).takeIf { page > 1 }),
            "meta" to mapOf("current_page" to page, "from" to from, "last_page" to last, "path" to path, "per_page" to perPage,
                "to" to from?.let { it + slice.size - 1 }, "total" to all.size,
                "links" to (1..last).map { mapOf("active" to (it == page), "label" to "$it", "url" to link(it)) }) + meta)
    }

    init {
        route("POST", "/api/teams/{id}/invite") { req ->
            val t = team(req["id"], req.user, 3)
            requireActive(t)
            invite(true, t.id, req, req.bool("as_admin"))
        }
        route("POST", "/api/albums/{id}/invite") { req ->
            val a = album(req["id"], req.user, 3)
            requireActive(teamOf(a))
            invite(false, a.id, req, req.bool("as_collaborator"))
        }
        route("GET", "/api/teams/{id}/invites") { req -> ok(invites(true, team(req["id"], req.user, 3).id)) }
        route("GET", "/api/albums/{id}/invites") { req -> ok(invites(false, album(req["id"], req.user, 3).id)) }
        route("GET", "/api/invite/{id}") { req -> ok(mapOf("data" to inviteJson(openInvite(req["id"])))) }
        route("POST", "/api/invite/{id}") { req ->
            val i = openInvite(req["id"])
            val roles = if (i.team) teams[i.targetId]!!.roles else albums[i.targetId]!!.roles
            val role = if (i.team) (if (i.elevated) "admin" else "member") else (if (i.elevated) "collaborator" else "viewer")
            val before = roles[req.user.id]
            if (rank(role) > rank(before)) roles[req.user.id] = role
            if (!i.reusable) i.used = true
            if (before == null) users[i.fromId]?.let {
                notify(it, "invite_accepted", "Invite accepted", "${req.user.name} joined the ${if (i.team) "team" else "album"} ${inviteTarget(i)}.")
            }
            none
        }
        route("DELETE", "/api/invite/{id}") { req ->
            val i = invites[req["id"]] ?: fail(404, "Invite not found.")
            if (i.team) team(i.targetId, req.user, 3) else album(i.targetId, req.user, 3)
            invites.remove(i.id)
            none
        }
        route("GET", "/invite/{id}", auth = false) { req ->
            val i = invites[req["id"]] ?: fail(404, "Invite not found.")
            val type = if (i.team) "team" else "album"
            html("Join the $type ${inviteTarget(i)}", "${users[i.fromId]?.name} invited you to the $type ${inviteTarget(i)}.")
        }

        route("GET", "/api/notifications") { req ->
            val mine = notices.filter { it.userId == req.user.id }.reversed()
            ok(paged(req, mine, 15, ::noticeJson, mapOf("unread" to mine.count { it.readAt == null })))
        }
        route("GET", "/api/notifications/count") { req ->
            val mine = notices.filter { it.userId == req.user.id }
            ok(mapOf("data" to mapOf("total" to mine.size, "unread" to mine.count { it.readAt == null })))
        }
        route("POST", "/api/notifications") { req ->
            notices.filter { it.userId == req.user.id && it.readAt == null }.forEach { it.readAt = Instant.now() }
            none
        }
        route("POST", "/api/notifications/{id}") { req -> myNotice(req).let { it.readAt = it.readAt ?: Instant.now() }; none }
        route("DELETE", "/api/notifications") { req -> notices.removeAll { it.userId == req.user.id }; none }
        route("DELETE", "/api/notifications/{id}") { req -> notices.remove(myNotice(req)); none }
    }

    // ---------------------------------------------------------------- content and files

    private fun fileUrl(key: String) = "$baseUrl/files/$key"
    private fun albumsOf(c: Content) = albums.values.filter { c.id in it.items }
    private fun visible(c: Content, u: User) = c.ownerId == u.id || albumsOf(c).any { albumRole(it, u) != null }
    private fun canEdit(c: Content, u: User) = c.ownerId == u.id || albumsOf(c).any { rank(albumRole(it, u)) >= 3 }
    private fun content(id: String, u: User) = contents[id]?.takeIf { visible(it, u) } ?: fail(404, "Content not found.")

    private fun item(c: Content, u: User) = mapOf("id" to c.id, "thumbnail" to c.thumbnail, "type" to c.type, "subtype" to c.subtype,
        "original_filename" to c.originalFilename, "is_favorited" to (c.id in u.favorites), "is_owner" to (c.ownerId == u.id),
        "preview" to c.file?.let(::fileUrl), "full" to (c.file?.let(::fileUrl) ?: c.value), "title" to c.title,
        "download" to c.file?.let { fileUrl(it) + "?download=1" },
        "dimensions" to c.width?.let { mapOf("height" to c.height, "width" to it) }, "can_edit" to canEdit(c, u), "is_training" to false)

    private fun viewJson(c: Content, u: User): Map<String, Any?> {
        val album = albumsOf(c).firstOrNull { albumRole(it, u) != null }
        val owner = album?.let(::teamOf)?.let { mapOf("id" to it.id, "name" to it.name, "type" to "team") }
            ?: users[c.ownerId]?.let { mapOf("id" to it.id, "name" to it.name, "type" to "user") }
        return item(c, u) + mapOf("album" to album?.let { mapOf("id" to it.id, "name" to it.name) },
            "creator" to users[c.ownerId]?.let { mapOf("id" to it.id, "name" to it.name, "type" to "user") }, "owner" to owner,
            "created_at" to stamp(c.created), "updated_at" to stamp(c.updated))
    }

    /** A time as Laravel writes it (six fraction digits, UTC), the shape the app parses. */
    private fun stamp(i: Instant): String = stamp.format(i)

    private fun deleteContent(c: Content) {
        albums.values.forEach { it.items.remove(c.id) }
        users.values.forEach { it.favorites.remove(c.id) }
        contents.remove(c.id)
    }

    private fun addTo(a: Album, c: Content, by: User) {
        if (c.id in a.items) return
        a.items.add(0, c.id)
        albumRoleHolders(a).filter { it != by }.forEach {
            notify(it, "content_created", "New content in ${a.name}", "${by.name} added ${c.title ?: c.originalFilename ?: "an item"} to ${a.name}.")
        }
    }
    private fun albumRoleHolders(a: Album) = users.values.filter { albumRole(a, it) != null }

    /** A content list narrowed by the app's query (filters, favourites, own uploads, search), sorted and paged. */
    private fun listing(req: Req, list: List<Content>): Res {
        val u = req.user
        fun csv(name: String) = req.q(name)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
        val types = csv("filter[types]")
        val subcategories = csv("filter[subcategories]")
        val inAlbums = csv("filter[albums]")
        val before = req.q("filter[before]")?.take(10)
        val after = req.q("filter[after]")?.take(10)
        val search = req.q("search")?.lowercase()
        val found = list.filter { c ->
            val day = c.created.toString().take(10)
            (types == null || c.type in types) && (subcategories == null || c.subtype in subcategories) &&
                (inAlbums == null || inAlbums.any { albums[it]?.items?.contains(c.id) == true }) &&
                (!req.flag("favorited") || c.id in u.favorites) &&
                (!(req.flag("uploaded") || req.flag("isOwner")) || c.ownerId == u.id) &&
                (before == null || day <= before) && (after == null || day >= after) &&
                (search == null || listOfNotNull(c.title, c.originalFilename, c.value.takeIf { c.file == null })
                    .any { it.lowercase().contains(search) })
        }
        val sorted = when (req.q("sort")) {
            "newest" -> found.sortedByDescending { it.id.toLong() }
            "oldest" -> found.sortedBy { it.id.toLong() }
            "title", "name" -> found.sortedBy { (it.title ?: it.originalFilename ?: "").lowercase() }
            else -> if (req.q("context") == "recommend") found.sortedByDescending { c -> users.values.count { c.id in it.favorites } } else found
        }
        return ok(paged(req, sorted, req.q("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 30, { item(it, u) }))
    }

    private fun store(folder: String, part: Part, u: User): String {
        val key = "$folder/${UUID.randomUUID()}/${(part.filename ?: "file").replace(Regex("[^A-Za-z0-9._-]"), "_")}"
        files[key] = Stored(part.data, part.type ?: "application/octet-stream", part.filename ?: "file", u.id)
        return key
    }

    private fun image(bytes: ByteArray?) = bytes?.let { runCatching { ImageIO.read(ByteArrayInputStream(it)) }.getOrNull() }

    init {
        route("GET", "/api/content") { req ->
            listing(req, contents.values.filter { visible(it, req.user) }.sortedByDescending { it.id.toLong() })
        }
        route("GET", "/api/albums/{id}/content") { req ->
            if (req["id"] == "uncategorized") listing(req, contents.values.filter { it.ownerId == req.user.id && albumsOf(it).isEmpty() }.reversed())
            else listing(req, album(req["id"], req.user).items.mapNotNull { contents[it] })
        }
        route("GET", "/api/content/{id}") { req -> ok(mapOf("data" to viewJson(content(req["id"], req.user), req.user))) }
        route("POST", "/api/content/{id}/update") { req ->
            val c = content(req["id"], req.user)
            if (!canEdit(c, req.user)) fail(403, "This action is unauthorized.")
            if (req.fields["title"] != null) c.title = req.str("title")
            req.str("value")?.let { v ->
                if (c.type == "url" && !v.matches(Regex("https?://\\S+"))) invalid("value", "The value must be a valid URL.")
                if (c.type == "text" || c.type == "url") c.value = v
            }
            c.updated = Instant.now()
            ok(mapOf("data" to viewJson(c, req.user)))
        }
        route("POST", "/api/content/favorite") { req ->
            val items = req.list("ids").map { content(it, req.user) }
            items.forEach { req.user.favorites += it.id }
            ok(mapOf("data" to items.map { item(it, req.user) }))
        }
        route("DELETE", "/api/content/favorite") { req ->
            val items = req.list("ids").map { content(it, req.user) }
            items.forEach { req.user.favorites -= it.id }
            ok(mapOf("data" to items.map { item(it, req.user) }))
        }
        route("POST", "/api/content/copy") { req ->
            val a = album(req.str("album_id") ?: invalid("album_id", "The album id field is required."), req.user, 2)
            requireActive(teamOf(a))
            req.list("content_ids").map { content(it, req.user) }.forEach { c ->
                val copy = Content(newId(), req.user.id, c.type, c.title, c.value, c.file, c.thumbnail, c.originalFilename, c.subtype, c.width, c.height)
                contents[copy.id] = copy
                addTo(a, copy, req.user)
            }
            none
        }
        route("POST", "/api/content/move") { req ->
            val a = album(req.str("album_id") ?: invalid("album_id", "The album id field is required."), req.user, 2)
            requireActive(teamOf(a))
            val items = req.list("content_ids").map { content(it, req.user) }
            if (items.any { !canEdit(it, req.user) }) fail(403, "This action is unauthorized.")
            items.forEach { c ->
                albumsOf(c).filter { it != a && rank(albumRole(it, req.user)) >= 2 }.forEach { it.items.remove(c.id) }
                addTo(a, c, req.user)
            }
            none
        }
        route("POST", "/api/content/save") { req ->
            val targets = req.list("album_ids").map { album(it, req.user, 2) }
            val items = req.list("content_ids").map { content(it, req.user) }
            targets.forEach { a -> requireActive(teamOf(a)); items.forEach { addTo(a, it, req.user) } }
            none
        }
        route("DELETE", "/api/content") { req ->
            if (req.fields.containsKey("ids")) {
                val items = req.list("ids").map { content(it, req.user) }
                if (items.any { !canEdit(it, req.user) }) fail(403, "This action is unauthorized.")
                items.forEach(::deleteContent)
            } else {
                val from = req.list("album_ids").map { album(it, req.user, 2) }
                val items = req.list("content_ids").map { content(it, req.user) }
                if (items.any { !canEdit(it, req.user) }) fail(403, "This action is unauthorized.")
                from.forEach { it.items.removeAll(items.map { c -> c.id }) }
            }
            none
        }

        route("POST", "/api/content/preflight") { req ->
            val name = req.q("filename") ?: invalid("filename", "The filename field is required.")
            if ((req.q("size")?.toLongOrNull() ?: -1) < 0) invalid("size", "The size must be a number.")
            val type = req.q("type") ?: "application/octet-stream"
            val key = "uploads/${UUID.randomUUID()}/${name.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
            val now = Instant.now()
            val policy = Base64.getEncoder().encodeToString(Json.write(mapOf("expiration" to now.plusSeconds(3600).toString(),
                "conditions" to listOf(mapOf("key" to key), mapOf("Content-Type" to type)))).toByteArray())
            uploads[key] = Upload(req.user.id, name, type)
            val date = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC).format(now)
            ok(mapOf("url" to "$baseUrl/upload", "values" to mapOf("key" to key, "Policy" to policy,
                "X-Amz-Algorithm" to "AWS4-HMAC-SHA256", "X-Amz-Credential" to "stand-in/${date.take(8)}/local/s3/aws4_request",
                "X-Amz-Date" to date, "X-Amz-Security-Token" to randomHex(16), "X-Amz-Signature" to sign(policy))))
        }
        // The S3 bucket's POST upload: the policy and signature that preflight handed out authorise it.
        route("POST", "/upload", auth = false) { req ->
            val p = req.parts
            val key = p["key"]?.text
            val policy = p["Policy"]?.text
            val upload = key?.let { uploads[it] }
            // S3 checks X-Amz-Signature as an AWS Signature Version 4 over the policy, with a
            // signing key derived from the secret key, date, region and service, and it answers
            // errors as XML documents. This stub compares the value with an HMAC under its own
            // random secret and answers with JSON.
            if (upload == null || policy == null || p["X-Amz-Signature"]?.text != sign(policy)) fail(403, "The upload policy is not valid.")
            val terms = Json.read(String(Base64.getDecoder().decode(policy))) as Map<*, *>
            // S3 enforces every condition in the policy, including the Content-Type one that
            // preflight writes. This stub checks only the expiration and whether the first
            // condition equals the key.
            if (Instant.parse(terms["expiration"].toString()) < Instant.now() || (terms["conditions"] as List<*>)[0] != mapOf("key" to key))
                fail(403, "The upload policy is not valid.")
            val file = p.values.lastOrNull { it.filename != null } ?: invalid("file", "The file field is required.")
            files[key] = Stored(file.data, p["Content-Type"]?.text ?: file.type ?: upload.type, upload.filename, upload.userId)
            uploads.remove(key)
            none
        }
        route("POST", "/api/albums/{id}/content") { req ->
            val u = req.user
            val a = if (req["id"] == "uncategorized") null else album(req["id"], u, 2)
            requireActive(a?.let(::teamOf))
            val p = req.parts
            val type = p["type"]?.text?.trim() ?: invalid("type", "The type field is required.")
            if (type != "text" && type != "url" && type !in FILE_TYPES) invalid("type", "The selected type is invalid.")
            val value = p["value"]?.text?.takeIf { it.isNotBlank() } ?: invalid("value", "The value field is required.")
            val title = p["title"]?.text?.takeIf { it.isNotBlank() }
            val posterPart = p.values.firstOrNull { it.filename != null && it.data.isNotEmpty() }
            val poster = posterPart?.let { fileUrl(store("posters", it, u)) }
            val c = when (type) {
                "text" -> Content(newId(), u.id, type, title, value, null, poster, null, null, null, null)
                "url" -> {
                    if (!value.matches(Regex("https?://\\S+"))) invalid("value", "The value must be a valid URL.")
                    val meta = metadata(value)
                    Content(newId(), u.id, type, title ?: meta["title"] as String?, value, null, poster ?: meta["image"] as String?,
                        null, URI(value).host, null, null)
                }
                else -> {
                    val f = files[value]?.takeIf { it.ownerId == u.id } ?: invalid("value", "The upload was not found.")
                    val img = image(if (type == "image") f.bytes else posterPart?.data)
                    Content(newId(), u.id, type, title, null, value, poster ?: fileUrl(value).takeIf { type == "image" },
                        p["original_filename"]?.text ?: f.name, f.name.substringAfterLast('.', "").lowercase().ifEmpty { null },
                        img?.width, img?.height)
                }
            }
            contents[c.id] = c
            a?.let { addTo(it, c, u) }
            created(mapOf("data" to item(c, u)))
        }
        route("GET", "/files/{key+}", auth = false) { req ->
            val f = files[req["key"]] ?: fail(404, "File not found.")
            Res(200, f.bytes, f.type, if (req.flag("download")) mapOf("Content-Disposition" to "attachment; filename=\"${f.name}\"") else emptyMap())
        }
        route("GET", "/api/metadata") { req ->
            val url = req.q("url") ?: invalid("url", "The url field is required.")
            if (!url.matches(Regex("https?://\\S+"))) invalid("url", "The url must be a valid URL.")
            val meta = if (req.flag("withoutCache")) metadata(url) else metaCache[url] ?: metadata(url)
            metaCache[url] = meta
            ok(mapOf("data" to meta))
        }
        route("POST", "/api/activity/{activity}/{data}") { req -> activity += Triple(req.user.id, req["activity"], req["data"]); none }
    }

    /** Title, description, image and icon of a URL, read from its page (this server's own or another's), and the page's status. */
    private fun metadata(url: String): Map<String, Any?> {
        val uri = runCatching { URI(url) }.getOrNull() ?: invalid("url", "The url must be a valid URL.")
        val derived = mapOf("title" to (uri.path.orEmpty().split('/').lastOrNull { it.isNotBlank() }?.substringBeforeLast('.')
            ?.replace(Regex("[-_+]+"), " ")?.replaceFirstChar { it.uppercase() } ?: uri.host),
            "description" to uri.host, "icon" to "${uri.scheme}://${uri.rawAuthority}/favicon.ico")
        val res = if (url.startsWith("$baseUrl/")) dispatch(Req("GET", uri.path, parseQuery(uri.rawQuery), emptyMap(), ByteArray(0)))
            else runCatching { fetch(uri) }.getOrElse { return derived + ("status" to 502) } // a page that can't be reached
        val found = when {
            res.status != 200 -> emptyMap()
            res.type.startsWith("text/html") -> page(String(res.body), uri)
            res.type.startsWith("image/") -> mapOf("image" to url)
            else -> emptyMap()
        }
        return derived + found.filterValues { it != null } + ("status" to res.status)
    }

    /** Another server's page, as that server answers it. */
    private fun fetch(uri: URI): Res = (uri.toURL().openConnection() as HttpURLConnection).run {
        connectTimeout = 5_000
        readTimeout = 5_000
        Res(responseCode, (if (responseCode < 400) inputStream else errorStream)?.use { it.readBytes() } ?: ByteArray(0), contentType.orEmpty())
    }

    private fun page(html: String, uri: URI): Map<String, Any?> {
        fun unescape(s: String) = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")
        val tags = Regex("<(meta|link)\\s[^>]*>", RegexOption.IGNORE_CASE).findAll(html).map { t ->
            t.groupValues[1].lowercase() to Regex("([\\w:-]+)\\s*=\\s*\"([^\"]*)\"").findAll(t.value)
                .associate { it.groupValues[1].lowercase() to unescape(it.groupValues[2]) }
        }.toList()
        fun meta(vararg names: String) = tags.firstOrNull { (tag, a) -> tag == "meta" && (a["property"] ?: a["name"])?.lowercase() in names }?.second?.get("content")
        val title = Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).find(html)?.groupValues?.get(1)?.trim()
        return mapOf("title" to (meta("og:title") ?: title?.let(::unescape)), "description" to meta("og:description", "description"),
            "image" to meta("og:image")?.let { uri.resolve(it).toString() },
            "icon" to tags.firstOrNull { (tag, a) -> tag == "link" && a["rel"]?.contains("icon") == true }?.second?.get("href")?.let { uri.resolve(it).toString() })
    }

    private fun html(title: String, description: String, image: String? = null): Res {
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        val og = image?.let { "<meta property=\"og:image\" content=\"${esc(it)}\">" }.orEmpty()
        return Res(200, ("<!doctype html><html><head><title>${esc(title)}</title><meta name=\"description\" content=\"${esc(description)}\">" +
            "$og</head><body><h1>${esc(title)}</h1><p>${esc(description)}</p></body></html>").toByteArray(), "text/html; charset=utf-8")
    }

    // ---------------------------------------------------------------- calendar, stickers, announcements

    private fun eventJson(e: Event) = mapOf("details" to e.details, "end" to e.end, "id" to e.id, "start" to e.start, "title" to e.title, "type" to e.type)

    private fun saveEvent(req: Req, id: String?): Res {
        val title = req.str("title") ?: invalid("title", "The title field is required.")
        val t = team(req.str("team_id") ?: invalid("team_id", "The team id field is required."), req.user, 3)
        val start = req.str("start_date") ?: req.str("start_time") ?: invalid("start_date", "The start date field is required.")
        val end = req.str("end_date") ?: req.str("end_time") ?: start
        if (end.take(10) < start.take(10)) invalid("end_date", "The end must be after the start.")
        val e = Event(id ?: newId(), t.id, req.str("type") ?: "event", title, req.str("details"), start, end)
        events[e.id] = e
        return if (id == null) created(mapOf("data" to eventJson(e))) else none
    }

    /** A solid PNG of one shape ([inside] takes coordinates from -1 to 1). */
    private fun png(w: Int, h: Int, rgb: Int, inside: (Double, Double) -> Boolean = { _, _ -> true }): ByteArray {
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until h) for (x in 0 until w) if (inside((x + 0.5) / w * 2 - 1, (y + 0.5) / h * 2 - 1)) img.setRGB(x, y, (0xFF shl 24) or rgb)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun announcements(t: Team?): List<Map<String, Any?>> {
        val reason = if (t == null) null else disabledReason(t)
        return if (t != null && reason == null) emptyList()
        else listOf(mapOf("id" to (t?.let { "team-${it.id}-pro" } ?: "pro"), "image" to fileUrl("static/pro.png"), "link" to "$baseUrl/paywall"))
    }

    init {
        files["static/pro.png"] = Stored(png(600, 200, 0x6A1B9A), "image/png", "pro.png", null)
        val shapes = listOf<Pair<Int, (Double, Double) -> Boolean>>(0xE53935 to { x, y -> x * x + y * y <= 1 },
            0x43A047 to { _, _ -> true }, 0x1E88E5 to { x, y -> Math.abs(x) + Math.abs(y) <= 1 })
        stickerSets["1"] = "Shapes" to shapes.mapIndexed { n, (rgb, inside) ->
            "stickers/1/${n + 1}.png".also { files[it] = Stored(png(128, 128, rgb, inside), "image/png", "${n + 1}.png", null) }
        }
        fun stickers(id: String) = stickerSets.getValue(id).second.map { key ->
            mapOf("full" to fileUrl(key), "height" to 128, "id" to key.substringAfter("stickers/").substringBefore('.').replace('/', '-'),
                "thumbnail" to fileUrl(key), "width" to 128)
        }
        fun stickerSet(id: String) = mapOf("id" to id, "name" to stickerSets.getValue(id).first, "owner_id" to "0", "owner_name" to "Sticker library",
            "owner_type" to "system", "sticker_count" to stickerSets.getValue(id).second.size, "stickers" to stickers(id))

        route("GET", "/api/stickers") { ok(mapOf("data" to mapOf("sticker_sets" to stickerSets.keys.map(::stickerSet)))) }
        route("GET", "/api/stickers/{set}") { req ->
            if (req["set"] !in stickerSets) fail(404, "Sticker set not found.")
            ok(mapOf("data" to stickerSet(req["set"])))
        }
        route("GET", "/api/announcements") { req -> ok(mapOf("data" to if (isSub(req.user)) emptyList() else announcements(null))) }
        route("GET", "/paywall", auth = false) { html("Pro subscription", "Subscribe to create teams and share albums with them.", fileUrl("static/pro.png")) }

        route("GET", "/api/calendar") { req ->
            val start = req.q("start")?.take(10) ?: invalid("start", "The start field is required.")
            val end = req.q("end")?.take(10) ?: invalid("end", "The end field is required.")
            val include = req.query["include"].orEmpty().flatMap { it.split(',') }.filter { it.isNotBlank() }
            val mine = teams.values.filter { req.user.id in it.roles && (include.isEmpty() || it.id in include) }
            ok(mapOf("data" to mine.map { t ->
                mapOf("can_edit" to (rank(t.roles[req.user.id]) >= 3), "color" to "#%06X".format(t.id.hashCode() * 0x9E3779B1.toInt() and 0xFFFFFF),
                    "events" to events.values.filter { it.teamId == t.id && it.start.take(10) <= end && it.end.take(10) >= start }.map(::eventJson),
                    "id" to t.id, "name" to t.name)
            }))
        }
        route("POST", "/api/calendar") { req -> saveEvent(req, null) }
        route("POST", "/api/calendar/{id}") { req ->
            val e = events[req["id"]] ?: fail(404, "Event not found.")
            team(e.teamId, req.user, 3)
            saveEvent(req, e.id)
        }
        route("DELETE", "/api/calendar/{id}") { req ->
            val e = events[req["id"]] ?: fail(404, "Event not found.")
            team(e.teamId, req.user, 3)
            events.remove(e.id)
            none
        }
    }
}
