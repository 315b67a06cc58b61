package ly.img.editor

import android.os.Parcel
import android.os.Parcelable

/**
 * The state of the editor's default UI over the editor (see [EditorDefaults]): the progress or
 * result of a video export.
 */
data class EditorUiState(
    val videoExportStatus: VideoExportStatus = VideoExportStatus.Idle,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        videoExportStatus.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditorUiState> = object : Parcelable.Creator<EditorUiState> {
            override fun createFromParcel(source: Parcel): EditorUiState =
                EditorUiState(VideoExportStatus.CREATOR.createFromParcel(source))

            override fun newArray(size: Int) = arrayOfNulls<EditorUiState?>(size)
        }
    }
}
