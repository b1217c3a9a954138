/*
 * Shows a list of documents in a RecyclerView and handles each row's actions: forwarding taps,
 * starring, details, rename, share and remove. Rows come from mValues, the list the caller passes
 * in, and starring, rename and remove also edit the shared MyApplication.itemRows list, matching
 * entries by path. Starring writes through DatabaseHandler. Rename and remove act on the file on
 * disk and then refresh the view. showRename and showDetail cast mContext to Activity, so the
 * adapter needs an Activity context.
 */
package com.rallatix.office.ebook.pdf.reader.office.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.MyApplication;
import com.rallatix.office.ebook.pdf.reader.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class RVItemAdapter extends RecyclerView.Adapter<RVItemAdapter.ViewHolder> {

    /**
     * Used only by the star toggle.
     */
    private DatabaseHandler databaseHandler;

    /**
     * This is the caller's own list, not a copy, so updateData's clear and refill changes the
     * caller's list too.
     */
    public ArrayList<ItemRow> mValues;
    public ItemListener mListener;
    public Context mContext;


    /**
     * data is an untyped ArrayList; its elements must be ItemRow, or binding fails with a
     * ClassCastException.
     */
    public RVItemAdapter(Context context, ArrayList data, ItemListener itemListener) {
        mValues = data;
        mContext = context;
        mListener = itemListener;
        databaseHandler = new DatabaseHandler(mContext);

    }

    /**
     * Divides by 1024 at most twice with integer division, so values truncate: 5,000,000 bytes
     * gives 4882, still at least 1024, so it becomes "4 MB". Below 1024 no unit is added, so 1000
     * bytes shows "1,000".
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Commas go in every three digits from the right, and inserting right to left leaves the
        // next offset valid. For example, 12345 MB becomes "12,345 MB".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Offers the file through the system chooser; the read grant lets the receiving app open the
     * content URI.
     */
    public static void sendFile(Context context, File file) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/*");
        share.putExtra(Intent.EXTRA_STREAM, uriFromFile(context, file));
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
    }

    public static Uri uriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, "com.rallatix.office.ebook.pdf.reader.provider", file);
            return uri;
        } else {

            return Uri.fromFile(file);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so item_view's layout params apply.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_view, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Drops every entry flagged with setRemove(true) and redraws the whole list. The result is
     * refilled into the same mValues object, so other holders of that list see it.
     */
    public void updateData() {
        ArrayList<ItemRow> itemRows = new ArrayList<>();
        for (ItemRow itemRow : mValues) {
            if (!itemRow.isRemove()) {
                itemRows.add(itemRow);
            }
        }
        mValues.clear();
        mValues.addAll(itemRows);
        notifyDataSetChanged();
    }

    /**
     * Prefills the field with the name up to its last dot, so "report.final.pdf" shows
     * "report.final". On OK the file is renamed within its folder, and the extension taken from
     * the path is added back.
     */
    private void showRename(ItemRow item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);

        builder.setTitle(mContext.getString(R.string.rename));

        final View layoutView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.rename_popup, null);

        final EditText edtNewName = (EditText) layoutView.findViewById(R.id.edtNewName);

        edtNewName.setText(item.getName().substring(0, item.getName().lastIndexOf(".")));

        builder.setView(layoutView);
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                try {

                    File oldFile = new File(item.getPath());
                    File folder = new File(oldFile.getParent());
                    // Rebuilt from the folder and the stored name, so this points at the current
                    // file only while getName matches the last part of getPath.
                    File dest = new File(folder.toString(), item.getName());

                    String extend = item.getPath().substring(item.getPath().lastIndexOf("."));

                    File newName = new File(folder.toString(), edtNewName.getText().toString() + extend);

                    // renameTo signals failure by returning false, not by throwing; the
                    // IOException sends it to the catch below, which shows the message.
                    if (!dest.renameTo(newName)) {
                        throw new IOException("Rename failed: " + newName.getName());
                    }

                    Toast.makeText(mContext, mContext.getString(R.string.rename), Toast.LENGTH_SHORT).show();

                    // The match uses the old path, so it must run before setPath changes the item.
                    // If no entry matches, the item keeps its old path and name.
                    for (int a = 0; a < MyApplication.itemRows.size(); a++) {
                        if (MyApplication.itemRows.get(a).getPath().equals(item.getPath())) {

                            item.setPath(newName.getAbsolutePath());
                            item.setName(newName.getName());
                            MyApplication.itemRows.set(a, item);
                            notifyDataSetChanged();
                            break;
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Runs after success or failure, so OK always closes the dialog.
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * setCancelable(false) forces an explicit OK or cancel. On OK the entry leaves both lists, and
     * the file is deleted off the main thread.
     */
    public void confirmRemove(ItemRow item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);

        builder.setTitle(mContext.getString(R.string.remove));
        builder.setMessage(mContext.getString(R.string.remove_confirm));
        builder.setCancelable(false);

        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // Only the first entry with this path is removed from each list.
                    for (Iterator<ItemRow> iterator = MyApplication.itemRows.iterator(); iterator.hasNext(); ) {
                        ItemRow itemRow = iterator.next();
                        if (itemRow.getPath().equals(item.getPath())) {

                            iterator.remove();
                            break;
                        }
                    }

                    for (Iterator<ItemRow> iterator = mValues.iterator(); iterator.hasNext(); ) {
                        ItemRow itemRow = iterator.next();
                        if (itemRow.getPath().equals(item.getPath())) {

                            iterator.remove();
                            // The iterator already took the entry out of mValues, so this call
                            // mainly redraws.
                            updateData();
                            break;
                        }
                    }

                    // The delete runs on its own thread so file I/O stays off the UI thread; its
                    // result and any exception are discarded.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File file = new File(item.getPath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }).start();

                    // Shown as soon as the thread starts, before the delete finishes and whether
                    // or not it succeeds.
                    Toast.makeText(mContext, mContext.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Size is read from disk when the dialog opens, and File.length returns 0 for a missing file.
     * The date is the stored one, not the file's current time stamp.
     */
    public void showDetail(ItemRow item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);

        builder.setTitle(mContext.getString(R.string.detail));

        final View layoutView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.detail_popup, null);
        TextView textNameFile = (TextView) layoutView.findViewById(R.id.nameFile);


        TextView textSize = (TextView) layoutView.findViewById(R.id.size);
        TextView textFormat = (TextView) layoutView.findViewById(R.id.format);
        TextView textDate = (TextView) layoutView.findViewById(R.id.create_at);
        TextView textPath = (TextView) layoutView.findViewById(R.id.path);

        textNameFile.setText(item.getName());

        textSize.setText(formatSize(new File(item.getPath()).length()));


        Date date = new Date(item.getDate());
        // Short time, then medium date, both in the default locale.
        String format = DateFormat.getTimeInstance(DateFormat.SHORT).format(date) + ", " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);

        textDate.setText(format);
        textPath.setText(item.getPath());
        // Shows the extension with its dot, such as ".pdf".
        textFormat.setText(item.getPath().substring(item.getPath().lastIndexOf(".")));

        builder.setView(layoutView);
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    public interface ItemListener {
        void onItemClick(ItemRow itemRow);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public TextView tvDes;
        public ImageView imageView;
        /**
         * Reset on every bind, so handlers act on the row this recycled holder shows now.
         */
        public ItemRow item;
        public RelativeLayout relativeLayout;
        public ImageView ivMore;
        public ImageView ivStar;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvName = itemView.findViewById(R.id.tvName);
            tvDes = itemView.findViewById(R.id.tvDes);
            imageView = itemView.findViewById(R.id.imageView);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            ivMore = itemView.findViewById(R.id.ivMore);
            ivStar = itemView.findViewById(R.id.ivStar);
        }

        /**
         * Without a listener a tap does nothing.
         */
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }


        /**
         * Runs on every bind and replaces all listeners, so they always act on the current item.
         */
        public void setData(ItemRow itemRow) {
            item = itemRow;
            tvName.setText(itemRow.getName());

            // Errors here are swallowed, and tvDes keeps the text from its previous bind.
            try {
                Date date = new Date(itemRow.getDate());
                String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(date) + ", " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) + "\n" + formatSize(new File(itemRow.getPath()).length());


                tvDes.setText(time);
            } catch (Exception ignored) {
            }

            // setPath always assigns one of these five types; only an entry whose path was never
            // set matches no case and keeps the old icon.
            switch (itemRow.getType()) {
                case ItemRow.PDF:
                    this.imageView.setImageResource(R.drawable.ic_pdf_document);
                    break;

                case ItemRow.WORD:
                    this.imageView.setImageResource(R.drawable.ic_word_document);
                    break;

                case ItemRow.EXCEL:
                    this.imageView.setImageResource(R.drawable.ic_excel_document);
                    break;
                case ItemRow.PPT:
                    this.imageView.setImageResource(R.drawable.ic_ppt_document);
                    break;
                case ItemRow.TXT:
                    this.imageView.setImageResource(R.drawable.ic_txt_document);
                    break;
            }

            if (itemRow.isStar()) {
                ivStar.setImageResource(R.drawable.ic_action_star_yellow);
            } else {
                ivStar.setImageResource(R.drawable.ic_action_star);
            }

            // Flips the star and saves it, then puts the item back into both lists and redraws so
            // the icon changes.
            ivStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (item.isStar()) {
                            item.setStar(false);
                        } else {
                            item.setStar(true);
                        }


                        // Checking first keeps this from adding a second row for a stored path. A
                        // file not yet stored gets a new row carrying the item's date and page.
                        if (databaseHandler.getItemDB(item.getPath()) == null) {
                            databaseHandler.addItemDB(item);
                        } else {
                            databaseHandler.updateItemDB(item);
                        }
                        // Matches by path, so a different object for the same file is replaced by
                        // this one.
                        for (int i = 0; i < MyApplication.itemRows.size(); i++) {
                            if (MyApplication.itemRows.get(i).getPath().equals(item.getPath())) {
                                MyApplication.itemRows.set(i, item);
                                break;
                            }
                        }

                        for (int i = 0; i < mValues.size(); i++) {
                            if (mValues.get(i).getPath().equals(item.getPath())) {
                                mValues.set(i, item);
                                updateData();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });


            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getString(R.string.more));

                    // Array order sets the which index below, so the switch cases must change with
                    // it when options are added or reordered.
                    String[] types = {mContext.getString(R.string.detail), mContext.getString(R.string.rename), mContext.getString(R.string.share), mContext.getString(R.string.remove)};
                    builder.setItems(types, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                showDetail(item);
                                                break;
                                            case 1:
                                                showRename(item);
                                                break;
                                            case 2:
                                                sendFile(mContext, new File(item.getPath()));
                                                break;
                                            case 3:
                                                confirmRemove(item);
                                                break;
                                        }
                                    }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        }
    }
}
