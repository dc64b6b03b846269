/*
 * List adapter for ListView screens, built on AppListAdapter's item list and image loader. Each
 * row shows a file item's checkbox, name and version, size and date, file path and an options
 * button. Row color follows installed state and theme. Whether the path line is shown comes from
 * the display-path preference, read at construction and again by updateLoc. removeApps drops every
 * row whose path lies under the same folder as a given item.
 */
package us.talrolor.legacy;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import us.talrolor.PreferenceUtils;
import us.renmeto.adapter.AppListAdapter;
import us.renmeto.app.ThemeState;
import us.renmeto.installer.R;
import us.renmeto.listener.ItemClickListener;
import us.renmeto.model.FileItem;

public class AppAdapter extends AppListAdapter implements Filterable{
    boolean showLocation=true;


    public AppAdapter(AppCompatActivity context, ItemClickListener itemClickListener, int layout) {
        super(context, itemClickListener, layout);
        mImageLoader.setLoadMode(1);
        showLocation= PreferenceUtils.getInstance(context).isLocVisible();
    }

    /**
     * Call this after the display-path setting changes. getInstance(null) returns the instance the
     * constructor already created, and the list then redraws with the new visibility.
     */
    public void updateLoc(){

        showLocation= PreferenceUtils.getInstance(null).isLocVisible();
        notifyDataSetChanged();
    }
    public  void removeApps(FileItem item){
        // The given item's parent folder. Every row whose path contains this string is removed;
        // for example, /sdcard/apks/a.apk removes any path containing /sdcard/apks.
        String path=new File(item.getFilePath()).getParent();

        int count=getCount();
        for(int i=0;i<count;i++){
            if(mApps.get(i).getFilePath().contains(path)) {
                removeApp(i);
                // After each removal, i and count are stepped back, so the next pass reads index i
                // again and the loop bound stays equal to the shrunk list size.
                i--;
                count--;
            }
        }
    }


    @SuppressLint("WrongViewCast")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        AppViewHolder holder;
        // A row is inflated only when no view is being recycled. The holder stored in the tag
        // saves repeated findViewById lookups on reuse.
        if (view == null) {
            view = getLayoutInflater(viewGroup).inflate(layout, viewGroup, false);
            holder = new AppViewHolder();
            holder.nameView = view.findViewById(R.id.app_name);
            holder.iconView = view.findViewById(R.id.app_icon);
            holder.sizeView = view.findViewById(R.id.app_size);
            holder.checkBox=view.findViewById(R.id.check1);
            holder.locationView=view.findViewById(R.id.app_location);
            holder.optionButton=view.findViewById(R.id.optionbutton);
            view.setTag(holder);
        } else {
            holder = (AppViewHolder) view.getTag();
        }
        if (mApps.size() > 0) {
            final FileItem item = mApps.get(i);
            // The listener is replaced before setChecked, so a recycled checkbox updates this
            // row's item instead of the one it showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    item.setSelected(b);
                }
            });
            holder.checkBox.setChecked(item.isSelected());
                // Installed items are drawn in the accent color. All others use white or black,
                // depending on the theme.
                if(item.isInstalled()){

                   color=ThemeState.getInstance().getAccentColor();
                }else {
                    if(ThemeState.getInstance().darkMode) color= Color.WHITE;
                    else color= Color.BLACK;
                }
                    if(!showLocation){
                        holder.locationView.setVisibility(View.GONE);
                    }
                    else    {
                        holder.locationView.setVisibility(View.VISIBLE);
                    }
                    holder.nameView.setTextColor(color);
                    holder.sizeView.setTextColor(color);
                    holder.locationView.setTextColor(color);
                    holder.locationView.setText(item.getFilePath());

                    holder.setTitle(item.getName() + " V" + item.getVersionName());

                    holder.sizeView.setText(item.getFormattedSize() + "   " + item.getFormattedDate());
                    holder.optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                // The click reads mApps at position i when tapped, not the item
                                // captured at bind time.
                                listener.onItemOptionsClick(view,mApps.get(i),i);
                            }
                        }
                    });

                    if(mImageLoader!=null)     mImageLoader.loadImage(item.getFilePath(), holder.iconView);

                }


        return view;
    }

    public class AppViewHolder
    {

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

    }


}
