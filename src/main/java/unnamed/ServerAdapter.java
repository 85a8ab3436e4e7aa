/*
 * Shows VpnManager's shared log in a RecyclerView, one plain TextView per entry. The adapter keeps
 * no list of its own: the count and the items are read from VpnManager when rows are bound. attach
 * registers the adapter for new entries, and each new entry refreshes the whole list on the UI
 * thread and scrolls to the last row.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The VPN log as a list: one line a row, scrolled to the newest. */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.LineHolder> implements VpnManager.LogListener {
    private final LinearLayoutManager layoutManager;
    private final Activity activity;

    public ServerAdapter(LinearLayoutManager layoutManager, Activity activity) {
        this.layoutManager = layoutManager;
        this.activity = activity;
    }

    public void attach() {
        VpnManager.addLogListener(this);
    }

    @Override
    public void newLogItem() {
        // newLogItem runs on whichever thread logged the entry, so the view work is posted to the
        // UI thread.
        activity.runOnUiThread(() -> {
            notifyDataSetChanged();
            layoutManager.scrollToPosition(getItemCount() - 1);
        });
    }

    public String getItem(int position) {
        Object item = VpnManager.getLogItem(position);
        // Entries added by logError are resource ids and are resolved to text here; entries added
        // by logInfo are used as they are.
        return item instanceof Integer ? activity.getString((Integer) item) : (String) item;
    }

    public void clear() {
        // Empties VpnManager's shared log, then redraws this list.
        VpnManager.clearLog();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return VpnManager.getLogSize();
    }

    @NonNull
    @Override
    public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LineHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull LineHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItem(position));
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        LineHolder(TextView view) {
            super(view);
        }
    }
}
