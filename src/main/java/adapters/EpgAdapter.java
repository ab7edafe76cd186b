package adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.models.live.datas.SamedayEpgBean;

import dream.tube359.R;
import listeners.OnItemKeyListener;
import listeners.OnItemSelectListener;

/** A list of programmes (the EPG list, the time-shift list); one row can be marked. */
public class EpgAdapter extends BaseQuickAdapter<SamedayEpgBean, BaseViewHolder> {
    public int selectedPos = -1;
    private final OnItemSelectListener selectListener;
    private final OnItemKeyListener keyListener;

    public EpgAdapter(OnItemSelectListener selectListener, OnItemKeyListener keyListener) {
        super(R.layout.live_item, null);
        this.selectListener = selectListener;
        this.keyListener = keyListener;
    }

    @Override
    protected void onItemViewHolderCreated(BaseViewHolder holder, int viewType) {
        // a row's view finds its holder through its tag
        holder.itemView.setTag(holder);
        ChalAdapter.listen(holder, null, keyListener, selectListener);
    }

    @Override
    protected void convert(BaseViewHolder holder, SamedayEpgBean item) {
        updateItem(item, holder);
    }

    /** Shows the programme in the row: its time, its title, and whether it is past or on air. */
    public void updateItem(SamedayEpgBean item, BaseViewHolder holder) {
        int state = item.isPast() ? R.string.live_epg_past : item.isLive() ? R.string.live_epg_live : 0;
        holder.setText(R.id.live_item_text, item.time + "  " + item.title
                + (state == 0 ? "" : "  " + getContext().getString(state)));
        holder.itemView.setSelected(holder.getAdapterPosition() == selectedPos);
    }

    /** Marks the row at pos; with focus, brings it into view and focuses it once laid out. */
    public void select(int pos, boolean focus) {
        selectedPos = pos;
        notifyDataSetChanged();
        RecyclerView list = getRecyclerViewOrNull();
        if (focus && pos >= 0 && list != null) {
            list.scrollToPosition(pos);
            list.post(() -> {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(pos);
                if (row != null) row.itemView.requestFocus();
            });
        }
    }
}
