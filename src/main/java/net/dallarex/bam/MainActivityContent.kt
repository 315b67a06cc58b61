/*
 * Builds the activity's whole Compose screen as one Box of stacked layers. The main surface is at
 * the bottom, then an import progress bar, a dimming scrim, fading and sliding overlays for
 * editing, deleting, inviting and adding content, the import view, a paywall dialog, three editor
 * layers and a circular progress indicator. Every flag and collaborator comes in through the
 * constructor, and invoke() only reads them, so the caller decides what shows by composing an
 * instance with the flag values it wants. Later children of the Box draw above earlier ones, so
 * the order of the blocks is the stacking order. The private extension functions at the end hand
 * each overlay the AnimatedVisibilityScope it runs in.
 */
package net.dallarex.bam

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.zIndex
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.ui.revenuecatui.PaywallDialog
import com.revenuecat.purchases.ui.revenuecatui.PaywallDialogOptions
import com.revenuecat.purchases.ui.revenuecatui.PaywallListener
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.utility.FeaturedCircularProgressIndicator
import net.dallarex.bam.utility.LogUtils

/**
 * Holds one Boolean per overlay; each true flag shows one layer, and seven of them also bring up
 * the shared scrim. These are plain vals rather than observed state, so a changed flag shows up
 * only when the caller composes an instance built with the new value. The MutableInteractionSource
 * and FocusManager given here are one shared pair handed to every bottom dialog.
 */
class MainActivityContent (
    private val activity: MainActivity,
    private val openImportMediaView: Boolean,
    private val openAddContentDialog: Boolean,
    private val openAlbumInviteDialog: Boolean,
    private val openTeamInviteDialog: Boolean,
    private val openAddTextContentDialog: Boolean,
    private val openAddUrlContentDialog: Boolean,
    private val openCreateEventDialog: Boolean,
    private val openEditScreen: Boolean,
    private val openEditText: Boolean,
    private val openEditContentDialog: Boolean,
    private val openEditTitle: Boolean,
    private val openEditAlbumDialog: Boolean,
    private val openEditTeamDialog: Boolean,
    private val openDeleteAlbumDialog: Boolean,
    private val openDeleteContentDialog: Boolean,
    private val openDeleteTeamDialog: Boolean,
    private val openRemoveAlbumMemberDialog: Boolean,
    private val openRemoveTeamMemberDialog: Boolean,
    private val dialogModal: Boolean,
    private val openAcceptTeamInviteDialog: Boolean,
    private val openPaywall: Boolean,
    private val currentScreen: String,
    private val openCESDK: Boolean,
    private val openVESDK: Boolean,
    private val openDesignEditor: Boolean,
    private val credentialRequest: GetCredentialRequest,
    private val credentialManager: CredentialManager,
    private val preferenceHelper: PreferenceHelper,
    private val userDataState: State<UserDataData?>,
    private val interactionSource: MutableInteractionSource,
    private val focusManager: FocusManager,
    private val launcher: ManagedActivityResultLauncher<String, List<@JvmSuppressWildcards Uri>>,
    private val docLauncher: ManagedActivityResultLauncher<Array<String>, List<@JvmSuppressWildcards Uri>>,
    private val context: Context
) {
    // Declared as an operator so a caller can draw the screen by calling the instance like a
    // function; as a @Composable it must be called from inside composition.
    @Composable
    operator fun invoke() {
        val coroutineScope = rememberCoroutineScope()
        // Box children with no zIndex are drawn in declaration order, so each block below covers
        // the ones before it; TopStart only places children that don't fill the screen.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // Base layer: fills the screen and holds the main content, which every overlay below
            // is drawn over.
            Surface(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                mainSurfaceContent(
                    activity,
                    credentialRequest,
                    credentialManager,
                    preferenceHelper,
                    userDataState,
                )
            }

            // Collecting as state recomposes this block whenever the view model's import list or
            // its current item number changes.
            val importProgress = activity.viewModel.importMediaUriList.collectAsState().value
            val currentImportProgress = activity.viewModel.currentItemNumber.collectAsState().value
            // The bar shows only while items are still queued and the import view itself is
            // closed, so it tracks a running import once the user leaves that view; the non-empty
            // check also keeps the divisor below from being zero.
            if (importProgress.isNotEmpty() && !openImportMediaView) {
                // Each queued item counts as three steps, so the target is currentItemNumber / (3
                // × size): with 4 items and currentItemNumber 6 the target is 6 / 12 = 0.5. Each
                // new target animates linearly over 800 ms from the current value instead of
                // jumping.
                val progress = animateFloatAsState(
                    targetValue = (currentImportProgress.toFloat()/(importProgress.size * 3)),
                    animationSpec = tween(
                        durationMillis =  800,
                        delayMillis =  0,
                        easing = LinearEasing,
                    ), label = ""
                )



                // Logs the animated value on each recomposition of this block.
                LogUtils.debug("-----loadin", progress.value.toString())
                // Remembered with the State object as its key, so the indicator gets the same
                // lambda across recompositions, and the lambda reads the latest animated value
                // each time the indicator calls it.
                val progressProvider: () -> Float = remember(progress) {
                    {
                        LogUtils.debug("-----loadin", progress.value.toString())
                        progress.value
                    }
                }
                // zIndex(2f) lifts the bar above the later siblings at the default z of 0, so the
                // scrim and overlays can't cover it; it spans the top edge.
                LinearProgressIndicator(
                    progress = progressProvider,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth()
                        .zIndex(2f)
                )
            }

            // Scrim shown while any of the seven bottom-sheet flags is true. It is declared before
            // those sheets so they draw on top of it, and it fades while they slide.
            AnimatedVisibility(
                visible = listOf(
                    openImportMediaView,
                    openAddContentDialog,
                    openAlbumInviteDialog,
                    openTeamInviteDialog,
                    openAddTextContentDialog,
                    openAddUrlContentDialog,
                    openCreateEventDialog
                ).any { it },
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                openDialogOverlay()
            }

            // Each layer from here to the modal fades in and out on its own flag. The flags are
            // independent, so if two are true both layers show, with the later one on top.
            AnimatedVisibility(
                visible = openEditScreen,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // Receives the AnimatedVisibilityScope as receiver through the private extension,
                // like every overlay below.
                editScreenContent(
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openEditText,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                editTextContent(
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openEditContentDialog,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                editContentDialog(
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openEditTitle,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                editTitleContent(
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openEditAlbumDialog,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                editAlbumDialog(
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openEditTeamDialog,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                editTeamDialog(
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openDeleteAlbumDialog,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                deleteAlbumDialog(
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openDeleteContentDialog,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                deleteContentDialog(
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openDeleteTeamDialog,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                deleteTeamDialog(
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openRemoveAlbumMemberDialog,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                removeAlbumMemberDialog(
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openRemoveTeamMemberDialog,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                removeTeamMemberDialog(
                    activity = activity
                )
            }
            // Generic modal layer driven by dialogModal; it is drawn above the edit and delete
            // layers declared before it.
            AnimatedVisibility(
                visible = dialogModal,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                dialogModalContent(
                    activity = activity
                )
            }
            // initialOffsetY = { it } starts the layer offset by its own full height, so it rises
            // from just below the screen; a 600 px tall dialog starts 600 px down and ends at 0.
            // The exit runs the same path in reverse.
            AnimatedVisibility(
                visible = openAlbumInviteDialog,
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it }),
            ) {
                // Invite, event and add dialogs all get the same interaction source and focus
                // manager, so they share focus handling and interactions.
                albumInviteDialog(
                    interactionSource = interactionSource,
                    focusManager = focusManager,
                    activity = activity
                )
            }

            AnimatedVisibility(
                visible = openTeamInviteDialog,
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it }),
            ) {
                teamInviteDialog(
                    interactionSource = interactionSource,
                    focusManager = focusManager,
                    activity = activity
                )
            }

            AnimatedVisibility(
                visible = openAcceptTeamInviteDialog,
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it }),
            ) {
                acceptTeamInviteDialog(
                    interactionSource = interactionSource,
                    focusManager = focusManager,
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openCreateEventDialog,
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it }),
            ) {
                createEventDialog(
                    interactionSource = interactionSource,
                    focusManager = focusManager,
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openAddContentDialog,
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it }),
            ) {
                // Only this dialog gets the two pickers: launcher takes a single String input and
                // docLauncher an array of Strings, and both return a list of Uris.
                addContentDialog(
                    interactionSource = interactionSource,
                    focusManager = focusManager,
                    activity = activity,
                    launcher = launcher,
                    docLauncher = docLauncher
                )
            }
            AnimatedVisibility(
                visible = openAddTextContentDialog,
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it }),
            ) {
                addTextContentDialog(
                    interactionSource = interactionSource,
                    focusManager = focusManager,
                    activity = activity
                )
            }
            AnimatedVisibility(
                visible = openAddUrlContentDialog,
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it }),
            ) {
                addUrlContentDialog(
                    interactionSource = interactionSource,
                    focusManager = focusManager,
                    activity = activity
                )
            }
            // Declared after the other bottom sheets, so the import view slides in above them and
            // above the scrim.
            AnimatedVisibility(
                visible = openImportMediaView,
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it }),
            ) {
                importMediaContent(
                    activity = activity,
                    context = context
                )
            }
            // A plain if with no animation, so the paywall appears as soon as openPaywall is true
            // and leaves composition as soon as it turns false.
            if(openPaywall) {
                // Remembered with no keys, so the same lambda is kept while this branch stays
                // composed; it ignores every error.
                val onError: (PurchasesError) -> Unit = remember {
                    { _: PurchasesError -> }
                }
                // Only logs the current offering's packages, and only when that offering exists
                // and has at least one; the result isn't passed to the dialog.
                val onSuccess: (Offerings) -> Unit = remember {
                    { offerings: Offerings ->
                        val offering = offerings.current

                        if (
                            offering != null &&
                            offering.availablePackages.isNotEmpty()
                        ) {
                            LogUtils.debug("offerings", offering.availablePackages.toString())
                        }
                    }
                }
                // Called directly in the composable body, so the fetch starts again on every
                // recomposition of this branch, not once per opening.
                Purchases.sharedInstance.getOfferingsWith(onError, onSuccess)

                // Captured so the listener and the dismiss lambda compare against the route that
                // was current when this branch was composed.
                val screen: String = currentScreen

                // With a required entitlement identifier set, the library's PaywallDialog shows
                // only to a customer who lacks the "Pro" entitlement.
                val optionsBuilder = PaywallDialogOptions.Builder()
                    .setRequiredEntitlementIdentifier("Pro")
                    .setListener(
                        object : PaywallListener {
                            // Order: clear the paywall flag, go back one destination only when the
                            // paywall was opened from the Pro route, then reload user data so the
                            // new entitlement is read.
                            override fun onPurchaseCompleted(customerInfo: CustomerInfo, storeTransaction: StoreTransaction) {
                                activity.viewModel.setOpenPaywall(false)
                                if(screen == ScreenData.Pro.route) {
                                    activity.navController.popBackStack()
                                }
                                activity.viewModel.getUserData()
                            }

                            // This callback and the others below take no action here, so the flag
                            // and back stack stay unchanged on start, error, cancel and restore.
                            override fun onPurchaseStarted(rcPackage: Package) {
                            }

                            override fun onPurchaseError(error: PurchasesError) {
                            }

                            override fun onPurchaseCancelled() {
                            }

                            override fun onRestoreStarted() {
                            }

                            override fun onRestoreError(error: PurchasesError) {
                            }

                            override fun onRestoreCompleted(customerInfo: CustomerInfo) {
                            }
                        }
                    )
                // Keyed on activity and screen, so a new route gives a new lambda that compares
                // against it. Dismissing does what a completed purchase does (clear the flag, pop
                // only from the Pro route) but skips the user data reload.
                val dismissRequest: () -> Unit = remember(activity, screen) {
                    {
                        activity.viewModel.setOpenPaywall(false)
                        if(screen == ScreenData.Pro.route) {
                            LogUtils.debug("popit", "what?")
                            activity.navController.popBackStack()
                        }
                    }
                }
                // The dismiss request is set before build() so the built options include it; the
                // builder itself is made again on every recomposition.
                optionsBuilder.setDismissRequest(dismissRequest)
                val options = optionsBuilder.build()

                // Draws the dialog from the built options: the Pro entitlement check, the purchase
                // listener and the dismiss handler.
                PaywallDialog(
                    options
                )
            }
            // The editors fade in while sliding from a fixed 300 px right of their place, whatever
            // their width, and leave by fading only. Declared near the end, they draw above every
            // overlay before them except the zIndex-raised progress bar.
            AnimatedVisibility(
                visible = openCESDK,
                enter = fadeIn() + slideInHorizontally(initialOffsetX = { 300 }),
                exit = fadeOut(),
            ) {
                ceSdkContent(
                    activity = activity,
                )
            }

            AnimatedVisibility(
                visible = openVESDK,
                enter = fadeIn() + slideInHorizontally(initialOffsetX = { 300 }),
                exit = fadeOut(),
            ) {
                veSdkContent(
                    activity = activity,
                )
            }

            AnimatedVisibility(
                visible = openDesignEditor,
                enter = fadeIn() + slideInHorizontally(initialOffsetX = { 300 }),
                exit = fadeOut(),
            ) {
                designEditorContent(
                    activity = activity,
                )
            }

            // Keyed on Unit, so it runs once when this Box first enters composition and not on
            // recomposition; leaving composition cancels it mid-suspend.
            LaunchedEffect(Unit) {
                onMainContentLaunched(activity = activity)
            }

            // Last child, so the circular indicator draws above every default-z layer; what it
            // shows comes from the view model.
            FeaturedCircularProgressIndicator(viewModel = activity.viewModel)
        }
    }
}

// The layers above are drawn by the slot and *Content classes of this package; these calls hand each of them
// the scope of its AnimatedVisibility.

/** The scrim behind the bottom dialogs (add content, invites, events, the import view). */
@Composable
private fun AnimatedVisibilityScope.openDialogOverlay() {
    // Fills the whole Box so the tint covers the main surface; the Box has no click handling of
    // its own.
    Box(modifier = Modifier.fillMaxSize().background(colorResource(R.color.transparentBlack)))
}

/**
 * with() makes the new instance the receiver, so its invoke() runs with this
 * AnimatedVisibilityScope still in scope as well.
 */
@Composable
private fun AnimatedVisibilityScope.editScreenContent(activity: MainActivity) =
    with(MainActivityOnCreateEditScreen(activity)) { invoke() }

/**
 * Builds the slot and calls it at once with this scope as the argument; the other *Slot helpers
 * below follow the same pattern.
 */
@Composable
private fun AnimatedVisibilityScope.editTextContent(activity: MainActivity) = EditTextContentSlot(activity)(this)

@Composable
private fun AnimatedVisibilityScope.editContentDialog(activity: MainActivity) = UpdateContentMenuSlot(activity)(this)

@Composable
private fun AnimatedVisibilityScope.editTitleContent(activity: MainActivity) = EditTitleSlot(activity)(this)

@Composable
private fun AnimatedVisibilityScope.editAlbumDialog(activity: MainActivity) = EditAlbumDialogSlot(activity)(this)

@Composable
private fun AnimatedVisibilityScope.editTeamDialog(activity: MainActivity) = EditTeamDialogSlot(activity)(this)

@Composable
private fun AnimatedVisibilityScope.deleteAlbumDialog(activity: MainActivity) = DeleteAlbumDialogSlot(activity)(this)

/**
 * Called directly with the activity, with this scope available as the implicit receiver; the
 * delete, remove and modal helpers below work the same way.
 */
@Composable
private fun AnimatedVisibilityScope.deleteContentDialog(activity: MainActivity) = DeleteContentDialogContent(activity)

@Composable
private fun AnimatedVisibilityScope.deleteTeamDialog(activity: MainActivity) = DeleteTeamDialogContent(activity)

@Composable
private fun AnimatedVisibilityScope.removeAlbumMemberDialog(activity: MainActivity) =
    RemoveAlbumMemberDialogContent(activity)

@Composable
private fun AnimatedVisibilityScope.removeTeamMemberDialog(activity: MainActivity) =
    RemoveTeamMemberDialogContent(activity)

@Composable
private fun AnimatedVisibilityScope.dialogModalContent(activity: MainActivity) = DialogContent(activity)

/**
 * Passes the shared interaction source and focus manager straight through; the scope reaches the
 * callee as the implicit receiver.
 */
@Composable
private fun AnimatedVisibilityScope.albumInviteDialog(
    interactionSource: MutableInteractionSource, focusManager: FocusManager, activity: MainActivity
) = AlbumInviteDialogContent(interactionSource, focusManager, activity)

/**
 * Same with()/invoke() pattern as the edit screen, with the shared interaction source and focus
 * manager added; the event, add and import helpers below follow it too.
 */
@Composable
private fun AnimatedVisibilityScope.teamInviteDialog(
    interactionSource: MutableInteractionSource, focusManager: FocusManager, activity: MainActivity
) = with(TeamInviteDialogContent(interactionSource, focusManager, activity)) { invoke() }

@Composable
private fun AnimatedVisibilityScope.acceptTeamInviteDialog(
    interactionSource: MutableInteractionSource, focusManager: FocusManager, activity: MainActivity
) = with(GetInviteDialogContent(interactionSource, focusManager, activity)) { invoke() }

@Composable
private fun AnimatedVisibilityScope.createEventDialog(
    interactionSource: MutableInteractionSource, focusManager: FocusManager, activity: MainActivity
) = with(CreateEventDialogContent(interactionSource, focusManager, activity)) { invoke() }

/**
 * The only helper that forwards both pickers, so the add-content flow is the one that can launch
 * them.
 */
@Composable
private fun AnimatedVisibilityScope.addContentDialog(
    interactionSource: MutableInteractionSource, focusManager: FocusManager, activity: MainActivity,
    launcher: ManagedActivityResultLauncher<String, List<@JvmSuppressWildcards Uri>>,
    docLauncher: ManagedActivityResultLauncher<Array<String>, List<@JvmSuppressWildcards Uri>>,
) = with(MainActivityOnCreateAddContent(interactionSource, focusManager, activity, launcher, docLauncher)) { invoke() }

@Composable
private fun AnimatedVisibilityScope.addTextContentDialog(
    interactionSource: MutableInteractionSource, focusManager: FocusManager, activity: MainActivity
) = with(MainActivityOnCreateAddTextContent(interactionSource, focusManager, activity)) { invoke() }

@Composable
private fun AnimatedVisibilityScope.addUrlContentDialog(
    interactionSource: MutableInteractionSource, focusManager: FocusManager, activity: MainActivity
) = with(MainActivityOnCreateAddUrlContent(interactionSource, focusManager, activity)) { invoke() }

/**
 * Gets the Context as well as the activity, unlike the other helpers.
 */
@Composable
private fun AnimatedVisibilityScope.importMediaContent(activity: MainActivity, context: Context) =
    with(MainActivityOnCreateImportMedia(activity, context)) { invoke() }

/**
 * The three editor helpers (ceSdkContent, veSdkContent, designEditorContent) each build their slot
 * and call it with this scope.
 */
@Composable
private fun AnimatedVisibilityScope.ceSdkContent(activity: MainActivity) = PhotoEditorSlot(activity)(this)

@Composable
private fun AnimatedVisibilityScope.veSdkContent(activity: MainActivity) = VideoEditorSlot(activity)(this)

@Composable
private fun AnimatedVisibilityScope.designEditorContent(activity: MainActivity) = DesignEditorSlot(activity)(this)

/** What another app shared with the launching intent. */
private suspend fun onMainContentLaunched(activity: MainActivity) = activity.handleShareIntent()
