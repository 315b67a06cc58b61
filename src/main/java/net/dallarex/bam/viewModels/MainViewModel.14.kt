package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.notifications.Meta
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationCount
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils

class MainViewModel(private val repository: Repository) : ViewModel() {

    private val _openSubcategories = MutableStateFlow(false)

    private val _isLoading = MutableStateFlow(false)

    private val _isLoadingAnnouncements = MutableStateFlow(false)


    fun setOpenSubcategories(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openSubcategories.emit(action)
        }
    }

    fun setAspectRatio(square: Boolean) {
        viewModelScope.launch (Dispatchers.IO) {
            repository.setAspectRatio(square)
        }
    }

    fun getCategoryById(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _openSubcategories.emit(true)
        }
    }
    /**
     * An empty list has no unfavourited item, so it goes to deleteFavorites with an empty id list.
     */
    fun handleFavorites(selectionList: List<ContentData>) {
        // Any item not yet favourited: favourite all; otherwise remove all from favourites
        if(selectionList.any { !it.is_favorited }) {
            val ids = selectionList.map { it.id }
            postFavorites(ids)
        }else {
            val ids = selectionList.map { it.id }
            deleteFavorites(ids)
        }
    }

    fun getNotificationCount() {
        viewModelScope.launch(Dispatchers.IO) {
            // No request is sent unless user data is present and its token is non-empty. The token
            // goes out as "Bearer <token>".
            if (!getUserData().isInitialized) return@launch
            if ((getUserData().value ?: return@launch).token.isNullOrEmpty()) return@launch
            val response = repository.getNotificationCount("Bearer ${getUserData().value?.token}")
            if (response != null) {
                if (response.isSuccessful) {
                    if(response.body() != null) {
                        // Only total and unread come from the response. The other Meta fields are
                        // fixed values.
                        setNotificationsMeta(
                            Meta(
                                0,
                                null,
                                1,
                                null,
                                "",
                                0,
                                "",
                                (response.body()!! as NotificationCount).data.total,
                                (response.body()!! as NotificationCount).data.unread
                            )
                        )
                    }
                }else {
                    handleErrors(response.code(), response.errorBody())
                }
            }
        }
    }

    fun getNotifications(page: Int? = null, url: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            loadNotifications(page, this@MainViewModel,url)
            }
    }

    fun deleteNotifications(notificationId: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            do {
                if (!getUserData().isInitialized) break
                    if ((getUserData().value ?: break).token.isNullOrEmpty()) break
              this@MainViewModel.let { it ->
                  val response =
                      it.repository.deleteNotifications("Bearer ${getUserData().value?.token}", notificationId)
                  if (response != null) {
                      if (response.isSuccessful) {
                          // A null id means the call acted on all notifications, so the whole list
                          // is reloaded. A single id only updates that one entry through the
                          // repository.
                          if (notificationId == null) {
                              it.getNotifications()
                          } else {
                              it.repository.deleteNotificationById(notificationId)
                          }
                      } else {
                          it.handleErrors(response.code(), response.errorBody())
                      }
                  }
              }
            } while (this@MainViewModel.let { false })
            _isLoading.emit(false)
        }
    }


    fun markNotificationsRead(notificationId: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            if (!getUserData().isInitialized) return@launch
                if ((getUserData().value ?: return@launch).token.isNullOrEmpty()) return@launch
            this@MainViewModel.let { it ->

                    val response = it.repository.markNotificationsRead(
                        "Bearer ${getUserData().value?.token}",
                        notificationId
                    )

                    if (response != null) {
                        if (response.isSuccessful) {
                            // A null id marks everything read, so the list is reloaded. Otherwise
                            // only the given notification is updated.
                            if (notificationId == null) {
                                it.getNotifications()
                            } else {
                                it.repository.updateNotificationById(notificationId)
                            }
                        } else {
                            it.handleErrors(response.code(), response.errorBody())
                        }
                    }

            }
        }
    }

    fun getAnnouncements(teamId:String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoadingAnnouncements.emit(true)
            LogUtils.debug("gettingAnnouncments", "yep")

            do {
                if (!getUserData().isInitialized) break
                if ((getUserData().value ?: break).token.isNullOrEmpty()) break
                this@MainViewModel.let { it ->
                    val response =
                        it.repository.getAnnouncements(
                            "Bearer ${getUserData().value?.token}",
                            teamId
                        )

                    if (response != null) {
                        if (!response.isSuccessful) {
                            // On a failed response, the announcements are cleared before the error
                            // is handled. A null response changes nothing.
                            deleteAnnouncements()
                            it.handleErrors(response.code(), response.errorBody())
                        }
                    }

                }
            } while (this@MainViewModel.let { false })
            _isLoadingAnnouncements.emit(false)
        }
    }

}
