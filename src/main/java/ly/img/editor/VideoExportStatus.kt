/*
 * Represents the state of a video export as one of four cases: in progress with a progress value,
 * finished with a file and MIME type, failed, or idle. Each case can be passed through an Android
 * Parcel. CREATOR reads the integer tag and rebuilds the matching case, so each tag and field
 * order here must match its read branch.
 */
package ly.img.editor

import android.os.Parcel
import android.os.Parcelable
import java.io.File

sealed class VideoExportStatus : Parcelable {

    /**
     * Left abstract so each subtype must write its own tag and fields.
     */
    abstract override fun writeToParcel(dest: Parcel, flags: Int)

    override fun describeContents(): Int = 0

    data class Loading(
        val progress: Float,
    ) : VideoExportStatus() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Tag 0 selects the Loading branch on read, and the progress float follows in the same
            // order.
            dest.writeInt(0)
            dest.writeFloat(progress)
        }
    }

    data class Success(
        val file: File,
        val mimeType: String,
    ) : VideoExportStatus() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
            // The File goes through Java serialization and is cast back to File when read.
            dest.writeSerializable(file)
            dest.writeString(mimeType)
        }
    }

    data object Error : VideoExportStatus() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(2)
        }
    }

    data object Idle : VideoExportStatus() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(3)
        }
    }

    companion object {

        // Every subtype writes its type tag first, followed by its own fields.
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR: Parcelable.Creator<VideoExportStatus> = object :
            Parcelable.Creator<VideoExportStatus> {

            override fun createFromParcel(source: Parcel): VideoExportStatus {
                return source.let {
                    return@let when (val type = it.readInt()) {
                        0 -> {
                            val progress = it.readFloat()
                            Loading(progress = progress)
                        }
                        1 -> {
                            val file = it.readSerializable() as File
                            // mimeType is non-null in Success, so a null string in the parcel
                            // throws here.
                            val mimeType = it.readString()!!
                            Success(file = file, mimeType = mimeType)
                        }
                        2 -> Error
                        3 -> Idle
                        else -> {
                            // An unrecognized tag, such as 4, throws instead of falling back to a
                            // default state.
                            throw IllegalArgumentException("Unknown type: $type")
                        }
                    }
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<VideoExportStatus?>(size)
        }
    }
}
