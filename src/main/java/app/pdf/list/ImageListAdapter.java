/*
 * Displays a list of image Uris, one per row, each loaded with Picasso into the single ImageView
 * of the list_item_view_image layout. The constructor stores the caller's list and an Activity
 * context. Binding loads the Uri at the row's position, and the row's image ignores clicks.
 */
package app.pdf.list;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;

import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Picasso;

public final class ImageListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list, stored without copying; its size is the row count.
     */
    public List<Uri> uris;
    public Context context;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_view_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        final Picasso imageLoader = Picasso.with(context);
        final Uri uri = uris.get(position);
        // Picasso loads asynchronously, and a load into a recycled ImageView supersedes the
        // earlier pending request for that view; the null callback means no success or error
        // handling.
        imageLoader.load(uri).into(imageViewHolder.imageView, null);

        // clicks on the image do nothing
        imageViewHolder.imageView.setOnClickListener(new NoOpClickListener());
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public ImageListAdapter(Context context, ArrayList<Uri> uris) {
        new SparseBooleanArray();
        this.uris = uris;
        this.context = context;
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        Activity activity = (Activity) context;

        activity.getWindow().getDecorView().getSystemUiVisibility();

        this.context.getResources().getColor(R.color.colorPrimaryDark);
        this.context.getResources().getColor(R.color.colorDarkerGray);

    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgMainPic);
        }
    }
}
