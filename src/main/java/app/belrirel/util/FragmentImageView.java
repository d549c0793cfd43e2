/*
 * Shows one news item as a page, with its title, a scrollable body and an image. setItem stores
 * the item and serializes it as JSON into the arguments. onCreate parses the item back from those
 * arguments, so setItem must run before the fragment is created, or requireArguments throws.
 * onCreateView fills the views and loads the image path with Glide.
 */
package app.belrirel.util;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.belrirel.R;
import app.belrirel.new_app.data.model.New;
import app.belrirel.util.app_session.AppController;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

public class FragmentImageView extends Fragment {
    private Bitmap myBitmap;
    private AppCompatImageView ivImage;
    private TextView body,title;
    public ProgressDialog pd;
    private New itemData;
    public static FragmentImageView newInstance() {

        return new FragmentImageView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any item kept by setItem with the parsed copy. If the "itemData" key is
        // missing, Gson gets a null string and returns null, and onCreateView then fails on
        // itemData.
        itemData = new Gson().fromJson(requireArguments().getString("itemData"), New.class);

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // itemData comes from the arguments setItem sets, so a fragment the pager recreates
        // after a rotation or a restore still has it.
        View view = inflater.inflate(R.layout.lay_news, container, false);
        ivImage = view.findViewById(R.id.ivImageView);
         body = view.findViewById(R.id.txBody);
        title = view.findViewById(R.id.title);
        title.setText(itemData.getTitle());
        body.setText(itemData.getBody());
        body.setMovementMethod(new ScrollingMovementMethod());

        AppController.Companion.getInstance().getImageLoader();
        String imgpath = itemData.getImage();

        imgpath = imgpath.replace("\\","") ;//remove backslashes

        URLUtil.isValidUrl(imgpath);

        // Loads asynchronously and shows ef_image_placeholder when the path fails to load or is
        // invalid.
        Glide.with(requireContext()).load(imgpath).error(R.drawable.ef_image_placeholder).into(ivImage);
        return view;
    }

    /**
     * setArguments throws once the fragment is added and its state saved, so this must be called
     * right after construction.
     */
    public void setItem(New item) {
         itemData = item;
        Bundle args = new Bundle();
        args.putString("itemData", new Gson().toJson(item));
        setArguments(args);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Setting the field to null after recycle keeps a later onDestroyView from recycling the
        // same bitmap twice.
        if(myBitmap != null) {
            myBitmap.recycle();
            myBitmap = null;
        }
    }
}
