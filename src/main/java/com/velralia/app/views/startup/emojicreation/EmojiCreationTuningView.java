/*
 * Shows emoji parts as one tab per section, each tab a horizontal list, and reports the user's
 * choice back to the caller. setParts builds one list adapter per section id and keeps them in a
 * TreeMap ordered by the storage's section order. Only sections that have items become pages, and
 * each page is a RecyclerView built on demand around its section's adapter. When an adapter's
 * selection changes, the section id and chosen part go to the OnPartChangedListener. Callers push
 * state back through setSelectedPart(s) and setLoadingPart, routed by section id, so setParts must
 * run before them.
 */
package com.velralia.app.views.startup.emojicreation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velralia.app.EmojiPart;
import com.velralia.app.EmojiTuningStorage;
import com.velralia.app.R;
import com.velralia.app.adapters.SelectableViewAdapter;
import com.velralia.app.analytics.MirrorAnalytics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class EmojiCreationTuningView extends FrameLayout {

    private TabLayout viewPagerTabStrip;
    private ViewPager viewPager;
    private Button buttonCreate;

    /**
     * Created in init before inflation; every public setter delegates to it, and it owns all
     * section state.
     */
    private TuningPagerAdapter viewPagerAdapter;

    public EmojiCreationTuningView(Context context) {
        super(context);

        init(context);
    }

    public EmojiCreationTuningView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EmojiCreationTuningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * All three constructors end here; the adapter exists before the layout is inflated so the
     * ViewPager can be bound to it at once.
     */
    private void init(Context context) {
        viewPagerAdapter = new TuningPagerAdapter(context);

        View root = inflate(context, R.layout.view_emoji_creation_tuning, this);

        viewPagerTabStrip = root.findViewById(R.id.view_pager_tabs);

        viewPager = root.findViewById(R.id.view_pager);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Nothing is logged until storage holds a selected face id. The position is a page
                // index, so which section it names depends on the sort order and on which sections
                // were left out for being empty.
                if (EmojiTuningStorage.getInstance(getContext()).getSelectedFaceId() != null) {
                    // Pages 1 and 2 are the hair and glasses sections
                    if (position == 1) {
                        MirrorAnalytics.INSTANCE.logEventConfiguratorChoosePartgroup(EmojiTuningStorage.getInstance(getContext()).isFriendmoji(), EmojiTuningStorage.getInstance(getContext()).getSelectedFaceId(), "hair");
                    } else if (position == 2) {
                        MirrorAnalytics.INSTANCE.logEventConfiguratorChoosePartgroup(EmojiTuningStorage.getInstance(getContext()).isFriendmoji(), EmojiTuningStorage.getInstance(getContext()).getSelectedFaceId(), "glasses");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Replaces every section with new adapters, so earlier selections and loading markers are lost
     * and must be applied again after this call.
     */
    public void setParts(Map<String, EmojiPart[]> parts) {
        viewPagerAdapter.setParts(getContext(), parts);
        viewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * The listener receives changes from every section, not from a single one.
     */
    public void setListenerPartChanged(EmojiCreationTuningView.OnPartChangedListener listenerHairChanged) {
        viewPagerAdapter.setListenerPartChanged(listenerHairChanged);
    }

    public void setSelectedPart(String partId, EmojiPart part) {
        viewPagerAdapter.setSelectedPart(partId, part);
    }

    /**
     * Each key must be a section id already passed to setParts; for an unknown id the adapter
     * lookup yields null and the call throws a NullPointerException.
     */
    public void setSelectedParts(Map<String, EmojiPart> selectedParts) {
        for (String partId : selectedParts.keySet()) {
            setSelectedPart(partId, selectedParts.get(partId));
        }
    }

    /**
     * A null partId applies the loading marker to every section; a null part clears it.
     */
    public void setLoadingPart(@Nullable String partId, @Nullable EmojiPart emojiPart) {
        viewPagerAdapter.setLoadingPart(partId, emojiPart);
    }

    public interface OnPartChangedListener {
        /**
         * emojiPart is null when the section's selection was cleared.
         */
        void onPartChanged(String partId, EmojiPart emojiPart);
    }

    public interface OnRetakePhotoListener {
        void onRetakePhoto();
    }

    public interface OnAvatarChangedListener {
        void onAvatarChanged(String avatarId);
    }

    /**
     * Holds the sections twice: viewAdaptersParts has every section adapter in display order, and
     * items has only the non-empty ones that become pages.
     */
    private static class TuningPagerAdapter extends PagerAdapter {
        private final List<TuningPagerAdapterItem> items = new ArrayList<>();
        private final SortedMap<String, PartsRecyclerViewAdapter> viewAdaptersParts;
        private OnPartChangedListener listenerPartChanged;
        private OnRetakePhotoListener listenerOnRetakePhoto;

        TuningPagerAdapter(Context context) {
            final EmojiTuningStorage emojiTuningStorage = EmojiTuningStorage.getInstance(context);
            // Sections with a known order come first, sorted by it; the rest follow alphabetically
            viewAdaptersParts = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String sectionType1, String sectionType2) {
                    // The order map is read again on every comparison; when it is null, all ids
                    // sort by plain, case-sensitive String order. Example with hair=2 and
                    // glasses=5: hair against glasses gives -1 from 2 compared with 5, and glasses
                    // against beard gives -1 because only glasses is known. Two ids with the same
                    // order value compare as 0, so the TreeMap keeps just one of them.
                    Map<String, Integer> partsSectionsOrder = emojiTuningStorage.getPartsSectionsOrder();
                    if (partsSectionsOrder != null) {
                        if (partsSectionsOrder.containsKey(sectionType1) && partsSectionsOrder.containsKey(sectionType2)) {
                            return partsSectionsOrder.get(sectionType1).compareTo(partsSectionsOrder.get(sectionType2));
                        } else if (partsSectionsOrder.containsKey(sectionType1)) {
                            return -1;
                        } else if (partsSectionsOrder.containsKey(sectionType2)) {
                            return 1;
                        }
                    }
                    return sectionType1.compareTo(sectionType2);
                }
            });
        }

        /**
         * The page view is new each time, but its adapter is the long-lived one in items, so
         * selection and loading state outlive the page. The left padding with clipToPadding off
         * offsets the first item while still letting items scroll through the padded area.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int paddingLeft = container.getResources().getDimensionPixelSize(R.dimen.view_emoji_creation_tuning_avatars_left_offset);
            RecyclerView recyclerView;

            recyclerView = new RecyclerView(container.getContext());
            recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(items.get(position).adapter);
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(paddingLeft, 0, 0, 0);
            recyclerView.setBackgroundColor(container.getContext().getResources().getColor(android.R.color.transparent));

            container.addView(recyclerView, 0);

            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the section adapter stays in viewAdaptersParts for the
            // next instantiateItem.
            container.removeView((RecyclerView) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages hold section adapters that setParts replaces, so every page is rebuilt.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the RecyclerView itself as the page key, so an identity
            // check is enough.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).title;
        }

        /**
         * Walks the sections in comparator order and skips those with no items; skipped sections
         * still accept selection and loading calls but get no tab. Example: with face, hair and
         * glasses and an empty hair array, glasses becomes page 1.
         */
        private void rebuildPagesList(Context context) {
            items.clear();

            for (String partId : viewAdaptersParts.keySet()) {
                PartsRecyclerViewAdapter viewAdapter = viewAdaptersParts.get(partId);
                if (viewAdapter.getItemCount() != 0) {
                    items.add(new TuningPagerAdapterItem(context, partId, viewAdapter));
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Each selection callback captures its section id and adapter, and reads
         * listenerPartChanged only when it fires. The listener may therefore be set after this
         * call, but it must be non-null by the time any selection changes.
         */
        void setParts(Context context, Map<String, EmojiPart[]> parts) {
            viewAdaptersParts.clear();

            for (String partId : parts.keySet()) {
                final PartsRecyclerViewAdapter adapter = new PartsRecyclerViewAdapter(partId);
                adapter.setItems(parts.get(partId));
                adapter.setOnSelectionChangedListener(new SelectableViewAdapter.OnSelectionChangedListener() {
                    @Override
                    public void onSelectionChanged(int selectedPositionOld, int selectedPositionNew) {
                        listenerPartChanged.onPartChanged(partId, adapter.getSelectedPart());
                    }
                });
                viewAdaptersParts.put(partId, adapter);
            }

            rebuildPagesList(context);
        }

        void setListenerPartChanged(OnPartChangedListener listener) {
            this.listenerPartChanged = listener;
        }

        /**
         * No null check: an id missing from viewAdaptersParts throws here.
         */
        void setSelectedPart(String partId, EmojiPart part) {
            viewAdaptersParts.get(partId).setSelectedPart(part);
        }

        public void setLoadingPart(@Nullable String partId, @Nullable EmojiPart emojiPart) {
            if (partId == null) {
                for (PartsRecyclerViewAdapter viewAdapter : viewAdaptersParts.values()) {
                    viewAdapter.setLoadingPart(emojiPart);
                }
            } else if (viewAdaptersParts.containsKey(partId)) {
                PartsRecyclerViewAdapter viewAdapter;
                viewAdapter = viewAdaptersParts.get(partId);
                viewAdapter.setLoadingPart(emojiPart);
            }
        }

        /**
         * The tab title comes from a string resource named from the lowercased id, for example
         * "Hair" gives emoji_tuning_header_hair. getIdentifier returns 0 when no such string
         * exists, and the raw id is then shown.
         */
        private static final class TuningPagerAdapterItem {
            final String title;
            final RecyclerView.Adapter adapter;

            TuningPagerAdapterItem(Context context, String partId, RecyclerView.Adapter adapter) {
                String resName = String.format("emoji_tuning_header_%s", partId.toLowerCase());
                int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
                this.title = resId != 0 ? context.getString(resId) : partId;
                this.adapter = adapter;
            }
        }
    }

    /**
     * One section's list of parts; the selected position is kept by SelectableViewAdapter, and
     * loadingPartPosition marks at most one item with a progress indicator.
     */
    private static class PartsRecyclerViewAdapter extends SelectableViewAdapter<EmojiTuningPartViewHolder> {
        private final String partId;
        private EmojiPart[] parts;
        /**
         * -1 equals RecyclerView.NO_POSITION and means no item is loading.
         */
        private int loadingPartPosition = -1;

        PartsRecyclerViewAdapter(String partId) {
            this.partId = partId.toLowerCase();
        }

        @Override
        public EmojiTuningPartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The left padding spaces items apart horizontally; the top padding sets their
            // vertical offset.
            int paddingLeft = parent.getResources().getDimensionPixelSize(R.dimen.view_emoji_creation_tuning_avatars_distance);
            int paddingTop = parent.getResources().getDimensionPixelSize(R.dimen.view_emoji_creation_tuning_avatars_top);

            EmojiTuningPartView partView = new EmojiTuningPartView(parent.getContext());
            partView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
            partView.setPadding(paddingLeft, paddingTop, 0, 0);

            return new EmojiTuningPartViewHolder(partView);
        }

        @Override
        public void onBindViewHolder(EmojiTuningPartViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.getView().setImageBitmapUrl(parts[position].getUrl());
            // The loading state is recomputed on every bind, so a recycled holder never shows a
            // leftover progress indicator.
            holder.getView().setLoading(position == loadingPartPosition);
        }

        @Override
        public int getItemCount() {
            return parts == null ? 0 : parts.length;
        }

        @Nullable
        EmojiPart getSelectedPart() {
            return getSelectedPosition() == RecyclerView.NO_POSITION ? null : parts[getSelectedPosition()];
        }

        /**
         * New items drop any previous selection.
         */
        void setItems(EmojiPart[] parts) {
            this.parts = parts;
            setSelectedPosition(RecyclerView.NO_POSITION, false);
            notifyDataSetChanged();
        }

        /**
         * Parts are matched by name, not by reference. A non-null part that is not in this section
         * leaves the current selection unchanged, null clears it, and the call does nothing before
         * setItems has run.
         */
        void setSelectedPart(EmojiPart part) {
            if (parts != null) {
                if (part != null) {
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].getName().compareTo(part.getName()) == 0) {
                            setSelectedPosition(i, false);
                            return;
                        }
                    }
                } else {
                    setSelectedPosition(RecyclerView.NO_POSITION, false);
                }
            }
        }

        /**
         * NO_POSITION (-1) always passes the length guard while parts is non-null. Both the old
         * and the new position are notified: a move from 3 to 5 rebinds items 3 and 5, and only 5
         * then shows the indicator.
         */
        private void setLoadingPartPosition(int loadingPartPosition) {
            if (parts != null && parts.length > loadingPartPosition) {
                int loadingPartPositionPrev = this.loadingPartPosition;
                this.loadingPartPosition = loadingPartPosition;

                if (loadingPartPositionPrev != RecyclerView.NO_POSITION) {
                    notifyItemChanged(loadingPartPositionPrev);
                }

                if (loadingPartPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(loadingPartPosition);
                }
            }
        }

        /**
         * A part that is not in this section gives NO_POSITION. A loading call with a null partId
         * therefore clears the marker in every section except the one that contains the part.
         */
        void setLoadingPart(@Nullable EmojiPart emojiPart) {
            if (parts != null) {
                int position = RecyclerView.NO_POSITION;
                if (emojiPart != null) {
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].getName().equals(emojiPart.getName())) {
                            position = i;
                            break;
                        }
                    }
                }
                setLoadingPartPosition(position);
            }
        }
    }

    private static class EmojiTuningPartViewHolder extends RecyclerView.ViewHolder {
        private final EmojiTuningPartView itemView;

        EmojiTuningPartViewHolder(EmojiTuningPartView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public EmojiTuningPartView getView() {
            return itemView;
        }
    }
}
