/*
 * Binds a list of created videos to rows that show an image loaded by Glide from each item's URI
 * and the name with ".mp4" removed. A tap on the image calls back into the hosting MyCreation
 * activity with the item, its position and filepathArray. The overflow icon opens a popup menu.
 * Its delete action removes the file after confirmation and then the row, and its share action
 * sends the file through a chooser. mItems is the caller's own list, not a copy, so removals here
 * change it too.
 */
package comapp.kkapps.funnyface;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class FinalVideoAdapter extends RecyclerView.Adapter<FinalVideoAdapter.FinalVideoViewHolder> {
    /**
     * Grows by one original path on every bind, including rebinds of a row after scrolling, so it
     * holds paths in bind order and may repeat them.
     */
    private final ArrayList<String> filepathArray;
    private ArrayList<CreatedGridviewItem> mItems;
    LayoutInflater inflater;
    /**
     * Must be a MyCreation activity, because image taps cast it to call callIntent.
     */
    Context context;


    public FinalVideoAdapter(Context context, ArrayList<CreatedGridviewItem> arrayCreatedgifFiles) {
        this.mItems = arrayCreatedgifFiles;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.filepathArray = new ArrayList<>();

    }


    /**
     * Holds the image, overflow icon and title views, looked up once for each inflated row.
     */
    public class FinalVideoViewHolder extends RecyclerView.ViewHolder {
        private final TextView video_title;
        private ImageView image_effect, iv_more;

        public FinalVideoViewHolder(View itemView) {
            super(itemView);
            image_effect = (ImageView) itemView.findViewById(R.id.ivVideoThumb);
            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
            video_title = (TextView) itemView.findViewById(R.id.tv);

        }

    }


    @Override
    public FinalVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the row's layout params are resolved.
        View v = inflater.inflate(R.layout.row_video_convert, parent, false);
        return new FinalVideoViewHolder(v);

    }

    @Override
    public void onBindViewHolder(FinalVideoViewHolder holder, final int position) {
        // position is captured at bind time and used by both click handlers;
        // notifyItemRangeChanged after a delete rebinds the later rows so they capture their new
        // positions.
        final CreatedGridviewItem item = mItems.get(position);
        filepathArray.add(item.video_original_path);
        // replace removes every ".mp4" in the name, so clip.mp4 shows as clip.
        holder.video_title.setText(item.video_name.replace(".mp4", ""));

        Glide.with(context).load(item.video_uri).into(holder.image_effect);
        holder.image_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyCreation) context).callIntent(item.video_original_path, position, filepathArray, item);
            }
        });

        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the tapped icon, and its items come from the more menu
                // resource inflated below.
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater = popup.getMenuInflater();
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.menu_delete:
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppDialogTheme);

                                builder.setMessage("Are you sure to delete this video?");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // The row is removed only when the file existed and
                                                // delete() reported success; otherwise the dialog
                                                // just closes and the list stays as it was.
                                                File file = new File(item.video_original_path);
                                                boolean deleted = false;
                                                if (file.exists()) {
                                                    deleted = file.delete();
                                                    if (deleted) {

                                                        // Removing the item shifts later rows up by one,
                                                        // which is why the range from position to the end is
                                                        // reported as changed before the full refresh.
                                                        mItems.remove(position);
                                                        notifyItemRemoved(position);
                                                        notifyItemRangeChanged(position, mItems.size());
                                                        notifyDataSetChanged();
                                                    }
                                                }
                                                dialog.dismiss();

                                            }
                                        });

                                builder.setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                dialog.dismiss();
                                            }
                                        });
                                Dialog alertDialog = builder.create();

                                alertDialog.show();
                                break;
                            case R.id.menu_share:
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                try {

                                    // The try guards only the building of the extra; the chooser
                                    // is started either way.
                                    shareIntent.putExtra(
                                            Intent.EXTRA_STREAM,
                                            Uri.parse("file://" + item.video_original_path));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                shareIntent.setType("video/*");
                                context.startActivity(Intent.createChooser(
                                        shareIntent, "Share via"));

                                break;
                        }
                        return false;
                    }
                });
                //inflating menu from xml resource and displaying the popup
                inflater.inflate(R.menu.more, popup.getMenu());
                popup.show();
            }
        });
    }


    @Override
    public int getItemCount() {
        // Reads the live list, so the count matches mItems right after a delete.
        return mItems.size();
    }
}
