/*
 * Shows picked images as thumbnails in a RecyclerView, each row with a close icon that passes the
 * row's position to the caller's remove callback. The caller owns the list and must delete the
 * item and notify the adapter itself. The adapter only reads images, which must be non-null
 * whenever the RecyclerView asks for its size or binds a row.
 */
package app.belrirel.new_app.ui.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.belrirel.R

import com.esafirm.imagepicker.model.Image

import java.util.ArrayList

class ImagesAdapter(context: Context, var images: ArrayList<Image>?,
                    var remove: (Int) -> Unit)  : RecyclerView.Adapter<ImagesAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        val view = inflater.inflate(R.layout.row_image, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val image = images!![position]
        holder.bindImage(image)
    }

    override fun getItemCount() : Int {
        return images!!.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imageView: ImageView = itemView.findViewById(R.id.imgView)
        val closeImage: ImageView = itemView.findViewById(R.id.imgViewClose)

        fun bindImage(image: Image) {
            imageView.setImageURI(Uri.parse(image.path))
            closeImage.setOnClickListener {
                // The position is read when the icon is tapped, not when the row was bound, so it
                // follows rows shifted by earlier removals.
                remove(adapterPosition)
            }
        }
    }

}
