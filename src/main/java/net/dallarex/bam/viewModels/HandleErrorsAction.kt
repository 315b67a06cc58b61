/*
 * Turns an HTTP error code and body into an outcome the user sees. A 402 opens a dialog that leads
 * to the paywall, and a 401 for a user marked not logged in logs out. Every other case reads the
 * body as JSON and shows an error dialog built from its errors object, its message, or the raw
 * text. Each dialog path first sets the dialog content on the view model and then emits true on
 * the show flag.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.utility.LogUtils
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

internal class HandleErrorsAction (
    private val resultCode: Int,
    private val viewModel: MainViewModel,
    private val errorBody: ResponseBody?
) : Action() {
    suspend fun run() {
        if (resultCode == 402) {
            var title = viewModel.applicationContext.resources.getString(R.string.requires_pro)
            var text = viewModel.applicationContext.resources.getString(R.string.view_subscriptions)
            var ok = viewModel.applicationContext.resources.getString(R.string.yes)
            var cancel = viewModel.applicationContext.resources.getString(R.string.cancel)

            viewModel.setDialogModal(
                Dialog(
                    message = text,
                    title = title,
                    button1 = ok,
                    button2 = cancel,
                    openPaywall = true
                )
            )
            viewModel._showDialogModal.emit(true)
        } else {
            // isLoggedIn must be exactly false, so a null user or a null flag falls through to the
            // body parsing.
            if (resultCode == 401 && viewModel.userData.value?.isLoggedIn == false) {
                viewModel.logout()
            } else {
                // An OkHttp body can be read only once, so its text is kept here for every branch
                // below, including the fallback.
                var jsonStuff: String? = errorBody?.string()
                try {
                    LogUtils.debug("errorBody", jsonStuff.toString())
                    // Parsing already throws here for a body that isn't a JSON object, which sends
                    // it straight to the raw-text fallback.
                    LogUtils.debug(
                        "errorrorrs",
                        JSONObject(jsonStuff).toString()
                    )
                    if (JSONObject(jsonStuff).has("errors")) {
                        val jErrors = JSONObject(jsonStuff).getJSONObject("errors")
                        var errorString = ""
                        // Each value is appended in the order keys() yields, separated by CRLF.
                        // For errors {"email":["Taken"],"name":["Required"]} this gives ["Taken"]
                        // CRLF ["Required"], and the replaces below strip the quotes and brackets,
                        // leaving Taken and Required on two lines.
                        for ((index, key) in jErrors.keys()!!.withIndex()) {
                            if (index > 0) {
                                errorString += "\r\n"
                            }
                            errorString += jErrors.get(key)
                        }
                        var errorTitle =
                            viewModel.applicationContext.resources.getString(R.string.error)
                        // The stripping also removes these characters from inside the messages
                        // themselves.
                        errorString = errorString.replace("\"", "").replace("{", "")
                            .replace("}", "").replace("[", "").replace("]", "")
                        viewModel.setDialogModal(
                            Dialog(
                                title = errorTitle,
                                message = errorString
                            )
                        )
                        viewModel._showDialogModal.emit(true)
                    } else {
                        // A body without errors must hold a string message. A missing key throws
                        // JSONException, and the raw body text is shown instead.
                        val jsonObject = JSONObject(jsonStuff!!)
                        LogUtils.debug("jsonStuff", jsonObject.toString())
                        val errorTitle =
                            viewModel.applicationContext.resources.getString(R.string.error)
                        val error = jsonObject.getString("message")
                        viewModel.setDialogModal(
                            Dialog(
                                title = errorTitle,
                                message = error
                            )
                        )
                        viewModel._showDialogModal.emit(true)
                    }
                } catch (e: JSONException) {
                    // The raw body text becomes the message, or an empty message when the text is
                    // null.
                    e.printStackTrace()
                    viewModel.setDialogModal(
                        Dialog(
                            title = viewModel.applicationContext.resources.getString(R.string.error),
                            message = jsonStuff.orEmpty()
                        )
                    )
                    viewModel._showDialogModal.emit(true)
                }
            }
        }
    }
}
