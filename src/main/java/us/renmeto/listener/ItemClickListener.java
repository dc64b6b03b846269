/*
 * Callback for a tap on a list row's options control, which passes along the row's item and
 * position.
 */
package us.renmeto.listener;

import android.view.View;

import us.renmeto.model.FileItem;

public interface ItemClickListener
{
  void onItemOptionsClick(View view, FileItem fileItem, int position);
}
