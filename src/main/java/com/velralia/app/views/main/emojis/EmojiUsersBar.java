/*
 * Shows a horizontal strip of cells: the first is the current user's cell with an add button,
 * followed by one cell per friendmoji. Selection changes and long presses are reported through
 * Listener. The outer view owns a private adapter. onStart pulls the friendmoji list from
 * FriendmojiRepository, hands it to the adapter and selects the first cell if nothing is selected
 * yet. Adapter position 0 is the user cell and any position p ≥ 1 maps to friendmojis index p − 1;
 * binding, selection callbacks and the margin decoration all use this offset. Call setListener
 * before the bar is used, because the adapter calls the listener without null checks.
 */
package com.velralia.app.views.main.emojis;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velralia.app.R;
import com.velralia.app.adapters.SelectableViewAdapter;
import com.velralia.app.data.Friendmoji;
import com.velralia.app.data.FriendmojiRepository;

import java.util.ArrayList;
import java.util.List;

public class EmojiUsersBar extends FrameLayout {
    /**
     * Callbacks for the host: which cell became selected, a long press on a friendmoji cell, and
     * the add button in the user cell.
     */
    public interface Listener {
        void onUserSelected();
        void onFriendmojiSelected(Friendmoji friendmoji);
        void onFriendmojiLongClick(Friendmoji friendmoji);
        void onAddFriendmojiSelected();
    }


    /**
     * The adapter is created along with the view, so the setters work right after construction;
     * init attaches it to the inflated RecyclerView.
     */
    private RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter();

    public EmojiUsersBar(@NonNull Context context) {
        super(context);

        init(context);
    }

    public EmojiUsersBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EmojiUsersBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmojiUsersBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this FrameLayout, so root is this view and the recycler view
        // is found among its new children.
        View root = inflate(context, R.layout.view_emoji_users_bar, this);

        RecyclerView recyclerView = root.findViewById(R.id.view_emoji_users_bar_recycler_view);

        recyclerView.setLayoutManager(createRecyclerViewLayoutManager());
        recyclerView.setAdapter(recyclerViewAdapter);
        // The decoration adds spacing to friendmoji cells only.
        recyclerView.addItemDecoration(new FriendmojiItemDecoration(context));
    }

    /**
     * Reloads the friendmojis on every call. Cell 0 is selected only while no position is
     * selected, so a later call keeps an existing selection.
     */
    public void onStart() {
        List<Friendmoji> friendmojis = FriendmojiRepository.getInstance(getContext()).getFriendmojis();

        recyclerViewAdapter.setFriendmojis(friendmojis);

        if (recyclerViewAdapter.getSelectedPosition() == RecyclerView.NO_POSITION) {
            recyclerViewAdapter.setSelectedPosition(0, true);
        }
    }

    private LinearLayoutManager createRecyclerViewLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * Rebinds every cell, which reloads the user avatar in the first cell through setMemoji; the
     * friendmoji cells are rebound as well.
     */
    public void setStyleIdAndEmoji() {
        recyclerViewAdapter.refreshUserEmoji();
    }

    /**
     * Stores the given list itself rather than a copy; later changes to that list only appear
     * after another notify.
     */
    public void setFriendmojis(List<Friendmoji> friendmojis) {
        recyclerViewAdapter.setFriendmojis(friendmojis);
    }

    public void setListener(Listener listener) {
        recyclerViewAdapter.setListener(listener);
    }

    /**
     * Puts one user cell in front of the friendmoji list. SelectableViewAdapter keeps track of the
     * selection, and this adapter turns selection changes into Listener calls.
     */
    private final static class RecyclerViewAdapter extends SelectableViewAdapter<RecyclerView.ViewHolder> {
        private final static int VIEW_TYPE_FIRST_ITEM = 0;
        private final static int VIEW_TYPE_FRIENDMOJI = 1;

        private List<Friendmoji> friendmojis = new ArrayList<>();

        private Listener listener;

        public RecyclerViewAdapter() {
            // Position 0 maps to onUserSelected and position p to friendmojis.get(p - 1); with
            // three friendmojis, selecting position 2 reports the second one. NO_POSITION reports
            // nothing.
            setOnSelectionChangedListener(new OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged(int selectedPositionOld, int selectedPositionNew) {
                    if (selectedPositionNew != RecyclerView.NO_POSITION) {
                        if (selectedPositionNew == 0) {
                            listener.onUserSelected();
                        } else {
                            Friendmoji friendmoji = friendmojis.get(selectedPositionNew - 1);
                            listener.onFriendmojiSelected(friendmoji);
                        }
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            switch (viewType) {
                case VIEW_TYPE_FIRST_ITEM: {
                    EmojiUsersBarFirstItem viewFirstItem = new EmojiUsersBarFirstItem(parent.getContext());
                    viewFirstItem.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.WRAP_CONTENT,
                            RecyclerView.LayoutParams.MATCH_PARENT
                    ));
                    // Only the add action is forwarded to the bar's listener. The other callbacks
                    // do nothing here, because selecting the user cell is reported by the
                    // adapter's selection callback instead.
                    viewFirstItem.setListener(new Listener() {
                        @Override
                        public void onUserSelected() {

                        }

                        @Override
                        public void onFriendmojiSelected(Friendmoji friendmoji) {

                        }

                        @Override
                        public void onFriendmojiLongClick(Friendmoji friendmoji) {

                        }

                        @Override
                        public void onAddFriendmojiSelected() {
                            // The listener is read at click time, so one set after this holder was
                            // created is still used.
                            RecyclerViewAdapter.this.listener.onAddFriendmojiSelected();
                        }
                    });

                    viewHolder = new FirstItemViewHolder(viewFirstItem);
                    break;
                }
                case VIEW_TYPE_FRIENDMOJI: {
                    // The selected color comes from resources here because the one-argument
                    // EmojiUsersBarUser constructor reads no attributes.
                    @ColorInt int selectedColor = ContextCompat.getColor(parent.getContext(), R.color.view_emoji_users_bar_selected_color);
                    EmojiUsersBarUser viewUser = new EmojiUsersBarUser(parent.getContext());
                    viewUser.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.WRAP_CONTENT,
                            RecyclerView.LayoutParams.MATCH_PARENT
                    ));
                    viewUser.setSelectedColor(selectedColor);
                    FriendmojiViewHolder friendmojiViewHolder = new FriendmojiViewHolder(viewUser);
                    // A long press is forwarded with the friendmoji currently bound to this
                    // holder.
                    friendmojiViewHolder.setListener(new FriendmojiViewHolder.Listener() {
                        @Override
                        public void onLongClick(Friendmoji friendmoji) {
                            listener.onFriendmojiLongClick(friendmoji);
                        }
                    });

                    viewHolder = friendmojiViewHolder;
                    break;
                }

                default:
                    throw new IllegalArgumentException(String.format("Wrong view type: %d.", viewType));
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The base adapter binds first, then the type-specific binding below runs.
            super.onBindViewHolder(holder, position);

            int viewType = getItemViewType(position);

            switch (viewType) {
                case VIEW_TYPE_FIRST_ITEM: {
                    FirstItemViewHolder viewHolderFirstItem = (FirstItemViewHolder) holder;

                    // The user's avatar image is reloaded on each bind.
                    viewHolderFirstItem.setMemoji();

                    break;
                }
                case VIEW_TYPE_FRIENDMOJI: {
                    // Skips past the user cell: position 1 is friendmojis index 0.
                    Friendmoji friendmoji = friendmojis.get(position - 1);


                    FriendmojiViewHolder viewHolderFriendmoji = (FriendmojiViewHolder) holder;

                    viewHolderFriendmoji.setFriendmoji(friendmoji);

                    break;
                }

                default:
                    throw new IllegalArgumentException(String.format("Wrong view type: %d.", viewType));
            }
        }

        @Override
        public int getItemCount() {
            // The extra item is the user cell, so an empty list still shows that cell: zero
            // friendmojis give a count of 1.
            return friendmojis.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_FIRST_ITEM : VIEW_TYPE_FRIENDMOJI;
        }

        public void refreshUserEmoji() {
            notifyDataSetChanged();
        }

        public void setFriendmojis(List<Friendmoji> friendmojis) {
            this.friendmojis = friendmojis;
            notifyDataSetChanged();
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }
    }

    /**
     * Wraps the user cell so the adapter can start its avatar load.
     */
    private final static class FirstItemViewHolder extends RecyclerView.ViewHolder {
        private final EmojiUsersBarFirstItem view;

        FirstItemViewHolder(View itemView) {
            super(itemView);

            this.view = (EmojiUsersBarFirstItem) itemView;
        }

        void setMemoji() {
            view.setMemoji();
        }
    }

    /**
     * Each holder keeps the friendmoji it was last bound to. RecyclerView reuses holders across
     * positions, so a long press must report the current friendmoji.
     */
    private final static class FriendmojiViewHolder extends RecyclerView.ViewHolder {
        interface Listener {
            void onLongClick(Friendmoji friendmoji);
        }

        private final EmojiUsersBarUser view;

        private Friendmoji friendmoji;

        private Listener listener;

        FriendmojiViewHolder(View itemView) {
            super(itemView);
            this.view = (EmojiUsersBarUser) itemView;

            // Returning true consumes the long press, so no click follows when the finger is
            // lifted.
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onLongClick(friendmoji);
                    return true;
                }
            });
        }

        void setFriendmoji(Friendmoji friendmoji) {
            this.friendmoji = friendmoji;
            view.setFriendmoji(friendmoji);
        }

        void setListener(Listener listener) {
            this.listener = listener;
        }
    }

    /**
     * Gives friendmoji cells equal left and right margins taken from a dimension resource. The
     * user cell keeps the base class's default offsets.
     */
    private final static class FriendmojiItemDecoration extends RecyclerView.ItemDecoration {
        private final int margin;

        FriendmojiItemDecoration(Context context) {
            margin = context.getResources().getDimensionPixelSize(R.dimen.view_emoji_users_bar_user_left_right_margin);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view with no adapter position gets NO_POSITION here and therefore falls into the
            // margin branch.
            int itemAdapterPosition = parent.getChildAdapterPosition(view);
            if (itemAdapterPosition == 0) {
                super.getItemOffsets(outRect, view, parent, state);
            } else {
                outRect.set(margin, 0, margin, 0);
            }
        }
    }
}
