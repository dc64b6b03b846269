/*
 * RecyclerView adapter for a list of file items, with selection, installed-state marking, sorting
 * and name filtering. items holds what is shown. originalItems is a snapshot taken by the first
 * getFilter call, and each filter pass searches it, so a narrowed filter can be widened again.
 * setListItems and clearAll drop that snapshot, and updateoriginalvalue points it at the current
 * items. Holders are built from a dark or light layout, and tapping a row toggles its selection.
 */
package us.talrolor.legacy;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.renmeto.app.ThemeState;
import us.renmeto.image.ImageLoader;
import us.renmeto.installer.R;
import us.renmeto.listener.ItemClickListener;
import us.renmeto.model.FileItem;

public class AppRecyclerAdapter extends RecyclerView.Adapter<AppRecyclerAdapter.AppViewHolder> implements Filterable{

    private ItemClickListener listener;
    private ImageLoader imageLoader;
    private List<FileItem> originalItems;
    int[] positionBuffer = new int[2];


    /**
     * Every bind shares this field and overwrites it, so it only holds the color of the last bound
     * row.
     */
    int textColor;
    /**
     * Kept by setSorter and by sort; only sort reorders items.
     */
    Comparator<FileItem> sorter;

    public void setSorter(Comparator<FileItem> sorter) {
        this.sorter = sorter;

    }

    public void sort(Comparator<FileItem> sorter){
        this.sorter=sorter;
        // Sorts the list that items currently refers to in place, then refreshes every row.
        Collections.sort(items,this.sorter);
        notifyDataSetChanged();
    }



    public void unSelectedAll(){

        for (FileItem item:items
                ) {
                 item.setSelected(false);
        }
        notifyDataSetChanged();


    }

    /**
     * Selects everything except installed items.
     */
    public void SelectAllExceptIgnore(){
        for (FileItem item:items
                ) {
            if(!item.isInstalled()) item.setSelected(true);
        }
        notifyDataSetChanged();



    }

    public void SelectAll(){
        for (FileItem item:items
                ) {
            item.setSelected(true);
        }
        notifyDataSetChanged();


    }
    @Override
    public Filter getFilter() {
        if (originalItems == null) {
            // A copy, taken here on the UI thread that edits items, so that removals from items
            // before a filter don't shrink the saved list.
            originalItems = new ArrayList<>(items); // saves the original data in originalItems
        }
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // After filtering, items refers to the filter's new list. For an empty query it
                // refers to originalItems itself, so later edits to items also change the
                // snapshot.
                items = (List<FileItem>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List<FileItem> filteredArrList = new ArrayList<>();
                // A null or empty query returns the whole snapshot. Otherwise names are matched as
                // substrings, ignoring case; for example, query "ma" keeps "Mail Client" and
                // "Gamma" but not "Notes".
                if (charSequence == null || charSequence.length() == 0) {
                    results.count = originalItems.size();
                    results.values = originalItems;

                } else {
                    charSequence = charSequence.toString().toLowerCase();
                    FileItem model;

                    for (int i = 0; i < originalItems.size(); i++) {
                        model = originalItems.get(i);
                        if ((model.getName().toLowerCase()).contains(charSequence.toString().toLowerCase())) {
                            filteredArrList.add(model);
                        }
                    }

                    results.count = filteredArrList.size();
                    results.values = filteredArrList;
                }

                return results;
            }
        };
    }




    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;

        private ImageView iconView;

        private TextView sizeView;

        private CheckBox checkBox;

        private TextView locationView;

        private ImageButton optionButton;

        public void setTitle(String title)
        {
            this.nameView.setText(title);
        }

        public AppViewHolder(View itemView)
        {
            super(itemView);
            nameView = itemView.findViewById(R.id.app_name);
            iconView = itemView.findViewById(R.id.app_icon);
            sizeView = itemView.findViewById(R.id.app_size);
            checkBox=itemView.findViewById(R.id.check1);
            locationView=itemView.findViewById(R.id.app_location);
            optionButton=itemView.findViewById(R.id.optionbutton);
            // A click anywhere on the row goes to toggleSelected with the holder's current adapter
            // position.
            itemView.setOnClickListener(this);


        }
        @Override
        public void onClick(View view) {
           toggleSelected(view, getAdapterPosition());
        }


    }

    private List<FileItem> items=new ArrayList<>();

    public AppRecyclerAdapter(Context context, ImageLoader imageLoader, ItemClickListener listener)
    {
        super();


        this.imageLoader = imageLoader;
        this.listener = listener;

    }

    /**
     * Removes only the first item whose package name matches, ignoring case.
     */
    public  void removeApp(String packageName){

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPackageName().equalsIgnoreCase(packageName)) {
                items.remove(i);

                // The removal is reported with its index, so RecyclerView updates just that row.
                notifyItemRemoved(i);
                return;
            }
        }

    }

    public void removeApp(int i){
        items.remove(i);
        notifyItemRemoved(i);
    }

    public FileItem getItem(int i)
    {
        return items.get(i);
    }
    public void setListItems(List<FileItem> apks)
    {
        // The given list is used directly, not copied, and nothing is notified, so the caller has
        // to refresh the view. Clearing originalItems makes the next getFilter take its snapshot
        // from the new list.
        items = apks;
        originalItems=null;
    }


    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View v=null;
        // The theme is read only when a holder is created, so existing holders keep their layout
        // after a theme switch until new ones are created.
        if(ThemeState.getInstance().darkMode) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_list_item, parent, false);
        }else{
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_list_item_light, parent, false);
        }


        return new AppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        final  FileItem item=items.get(position);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                  item.setSelected(b);
            }
        });
        // The listener is set before setChecked, so a recycled checkbox reports to this row's
        // item, not the item it was bound to before.
        holder.checkBox.setChecked(item.isSelected());

       // Installed items get the accent color. Others get white or black, depending on the theme.
       if(item.isInstalled())     textColor= ThemeState.getInstance().getAccentColor();
       else{

            if(ThemeState.getInstance().darkMode) textColor=Color.WHITE;
            else textColor=Color.BLACK;

       }

        holder.nameView.setTextColor(textColor);
        holder.sizeView.setTextColor(textColor);
        holder.locationView.setTextColor(textColor);
        holder.locationView.setText(item.getFilePath());
        holder.setTitle(item.getName() + " V" + item.getVersionName());

        holder.sizeView.setText(item.getFormattedSize() + "   " + item.getFormattedDate());

        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                  // Positions are read at click time, so the options callback gets the right item
                  // even after removals have shifted rows since binding.
                  listener.onItemOptionsClick(view,items.get(holder.getAdapterPosition()),holder.getAdapterPosition());
                }
            }
        });

        if(imageLoader!=null)     imageLoader.loadImage(item.getFilePath(), holder.iconView);
    }

    /**
     * Counts selected items in the current list, which may be filtered.
     */
    public int getSelectedCount() {
        int count=0;
        for (FileItem item : items
                ) {
         if(item.isSelected()) count=count+1;
        }

        return count;
    }


    /**
     * Returns the live list, not a copy, so the caller's changes affect the adapter.
     */
    public List<FileItem> getAllitems() {
        return items;
    }

    public void remove(String packageName) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPackageName().equalsIgnoreCase(packageName)) {
                // Unlike removeApp(String), this removes the first match without notifying, so
                // refreshing the view is left to the caller.
                items.remove(i);

                return;
            }
        }
    }

    public void clearAll() {
        items.clear();
        // Dropping originalItems makes the next getFilter take its snapshot from the emptied list.
        originalItems=null;
        notifyDataSetChanged();


    }

    /**
     * Only clears the installed flag of the first matching item.
     */
    public void fileDelete(String packageName) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPackageName().equalsIgnoreCase(packageName)) {
                items.get(i).setInstalled(false);
                notifyItemChanged(i);
                return;
            }
        }

    }

    /**
     * Matches by package name, clears selection and the installed flag of the first match, and
     * redraws only that row.
     */
    public void removeinstalled(String packageName) {


        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPackageName().equalsIgnoreCase(packageName)) {
                items.get(i).setSelected(false);
                items.get(i).setInstalled(false);
                notifyItemChanged(i);
                return;
            }
        }


    }

    /**
     * Marks the first matching item that isn't installed yet and returns it. Returns null for a null
     * or empty name, or when every match is already installed.
     */
    public FileItem addinstalled(String packageName) {
        if(packageName==null || packageName.equalsIgnoreCase("")) return null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPackageName().equalsIgnoreCase(packageName)) {
                // An installed match is skipped rather than ending the search. So with duplicate
                // package names, a later copy that isn't installed can still be marked.
                if(!items.get(i).isInstalled()){
                    items.get(i).setInstalled(true);
                    notifyItemChanged(i);
                    return items.get(i);
                }
            }
        }

        return null;

    }

    public void updateoriginalvalue() {
        if(originalItems!=null){
            // Runs only once a snapshot exists. The snapshot then becomes the same list object as
            // items, so later filters search whatever items holds at that moment.
            originalItems=items;
        }
    }


    public void add(FileItem item){
        if(items!=null){
            items.add(item);

        }
        // Notifies the last position, where the item was appended.
        notifyItemInserted(getItemCount() - 1);

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows above it are removed or when the
        // list is sorted.
        return position;
    }
    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }



    public void toggleSelected(View v, int position) {

        FileItem item=getItem(position);
        if(item==null) return;
        if(item.isSelected()){
            item.setSelected(false);
        }else

            item.setSelected(true);



        // The whole list is redrawn, not only this row, so onBindViewHolder also updates the row's
        // checkbox.
        notifyDataSetChanged();


    }



}
