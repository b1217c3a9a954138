/*
 * Lists tools as cards, each with the title, icon and background colour taken from its Tool. Every
 * card gets a ToolClickListener, which sends the tap through the listener held here. The
 * constructor checks that listener once, and the click handler later casts it to the fragment type
 * it works with.
 */
package app.pdf.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.Tool;

import java.util.ArrayList;
import java.util.List;

public final class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolViewHolder> {
    public List<Tool> tools;
    public Context context;
    public OnSelectedMenuClickListener listener;

    public ToolAdapter(FragmentActivity context, ArrayList<Tool> tools, OnSelectedMenuClickListener listener) {
        this.tools = tools;
        this.context = context;

        // listener is already typed as the interface, so this test fails only for null, and a null
        // listener makes construction throw.
        if (listener instanceof OnSelectedMenuClickListener) {
            this.listener = listener;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSelectedMenuClickListener");
        }
    }

    /**
     * A marker type with no methods; it only identifies the object that handles tool clicks.
     */
    public interface OnSelectedMenuClickListener {

    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

          // attachToRoot is false because RecyclerView attaches the item view itself.
          return new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tool,parent,false));
    }


    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        final Tool tool = tools.get(position);

        holder.titleView.setText(tool.getTitle());
        // getBgColor holds a colour resource id, which is resolved here to a colour value.
        holder.cardView.setCardBackgroundColor(context.getResources().getColor(tool.getBgColor()));
        holder.iconView.setImageResource(tool.getDrawable());

        // A new listener on each bind captures this row's holder and Tool.
        holder.layoutView.setOnClickListener(new ToolClickListener(this,holder,tool));
    }


    public final class ToolViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layoutView;
        public TextView titleView;
        public ImageView iconView;
        public CardView cardView;

        public ToolViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tvMenuToolTitle);
            iconView = (ImageView) itemView.findViewById(R.id.imgIconTool);
            cardView = (CardView) itemView.findViewById(R.id.imgIconToolCard);
            layoutView = (LinearLayout) itemView.findViewById(R.id.layToolItem);
        }
    }
}
