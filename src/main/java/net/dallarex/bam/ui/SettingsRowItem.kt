/*
 * Draws one settings row inside a lazy list: a leading icon area, an optional title and a trailing
 * arrow, followed by a divider. The row is picked by index from the held items, and tapping
 * anywhere on it passes the item, context, view model, user data and both dialog flags to
 * moreRowClickAction. An item whose destination is "help" gets a badged icon showing the count
 * only when the unread count is positive; every other case takes the plain icon path.
 */
package net.dallarex.bam.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.localModels.SettingsList
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.viewModels.MainViewModel

/**
 * The two MutableState flags are not read here; they go to the click action, so a change made
 * there reaches whoever owns and observes that state.
 */
class SettingsRowItem(
    val items: List<SettingsList>,
    val context: Context,
    val viewModel: MainViewModel,
    val userData: UserDataData,
    val openTermsMenu: MutableState<Boolean>,
    val openLogoutDialog: MutableState<Boolean>,
    val unreadIntercomMessages: Int,
    ) {
    /**
     * Expects a valid index into items; an out-of-range index makes the lookup throw during
     * composition.
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        items[index].let { item ->
            Row(
                modifier = Modifier
									.fillMaxWidth()
									.clickable(onClick = remember(item, context, viewModel, userData) {
										// The remembered lambda is rebuilt only when item,
										// context, view model or user data changes; the two flags
										// are not keys, so it keeps the flag objects seen at its
										// last rebuild.
										moreRowClickAction(item, context, viewModel, userData, openTermsMenu, openLogoutDialog)
									})
									.padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
							) {
                // Weighted so the icon and title fill the width left after the arrow is measured,
                // while SpaceBetween keeps the arrow at the far end.
                Row(
									modifier = Modifier
										.weight(0.8f),
									horizontalArrangement = Arrangement.Start,
									verticalAlignment = Alignment.CenterVertically
								) {
                    // HELP BADGE
										if (item.destination == "help" && unreadIntercomMessages > 0) {
										// Badge that shows unread messages count (animated)
										BadgedBox(
											badge = {
												androidx.compose.animation.AnimatedVisibility(
													visible = unreadIntercomMessages > 0,
													enter = fadeIn() + scaleIn(),
													exit = fadeOut() + scaleOut()
												) {
													// The enclosing check already needs a positive
													// count, so visible is true whenever this is
													// composed; at zero the row switches to the plain
													// branch instead.
													Badge {
														Text(text = unreadIntercomMessages.toString())
													}
												}
											},
											content = {
												Icon(
													imageVector = item.icon ?: Icons.Default.Settings,
													contentDescription = item.title,
													modifier = Modifier.size(48.dp),
													tint = colorResource(id = if (isSystemInDarkTheme()) R.color.darqouise else R.color.tourqouise)
												)
											}
										)
									} // HELP BADGE END
									else {
                    // NORMAL ROW
                        item.icon?.let {
                            // Tint picks between two colour resources by system dark theme, as the
                            // help icon does, but this icon has no content description.
                            Icon(
                                imageVector = it,
                                contentDescription = null,
                                modifier = Modifier.size(48.dp),
                                tint = colorResource(id = if (isSystemInDarkTheme()) R.color.darqouise else R.color.tourqouise)

                            )
                        }
                        // Checked separately from the vector icon, so an item with both draws two
                        // icons and one with neither draws none.
                        item.painterIcon?.let {
                            Icon(
                                painter = it,
                                contentDescription = null,
                                modifier = Modifier.size(48.dp),
                                tint = colorResource(id = if (isSystemInDarkTheme()) R.color.darqouise else R.color.tourqouise)
                            )
                        }
									}
                    // Added even when no icon was drawn, so the title is always offset by 8 dp.
                    Spacer(Modifier.size(8.dp))
                    item.title?.let {
                        Text(text = it, fontSize = dpToSp(18.dp))
                    }
                }
                // The auto-mirrored arrow flips in right-to-left layouts and carries no content
                // description.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.outline
                )
            }
            // Emitted after every row, the last one included.
            HorizontalDivider(
                color = colorResource(id = R.color.transparent_lighter_gray)
            )
        }
    }
}
