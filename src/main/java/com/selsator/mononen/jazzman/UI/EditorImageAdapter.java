package com.selsator.mononen.jazzman.UI;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import com.selsator.mononen.jazzman.R;

/**
 * Gallery position is used as the block type in EditorActivity, so image order must match
 * TYPE_WALL..TYPE_GLAM: 0 wall, 1 JazzMan, 2 to 6 the opponent kinds.
 */
public class EditorImageAdapter extends BaseAdapter {
	
	private Context mContext;
	
	// references to our images
	 private Integer[] blockImageIDs = {
			 R.drawable.block,
			 R.drawable.jazzman,
	     R.drawable.game_metalhead_trash,
	     R.drawable.game_metalhead_death,
			 R.drawable.game_metalhead_hard,
	     R.drawable.game_metalhead_speed,
	     R.drawable.game_metalhead_glam,
	 };

	 public EditorImageAdapter(Context c) {
	     mContext = c;
	 }

	 public int getCount() {
	     return blockImageIDs.length;
	 }

	 /**
	  * Items carry no data; the position itself is both item and id.
	  */
	 public Object getItem(int position) {
	     return position;
	 }

	 public long getItemId(int position) {
	     return position;
	 }

	 // create a new ImageView for each item referenced by the Adapter
	 public View getView(int position, View convertView, ViewGroup parent) {
	     // A new 80x100 view is built on every call; convertView is not reused.
	     ImageView imageView = new ImageView(mContext);
	     imageView.setImageResource(blockImageIDs[position]);
	     imageView.setLayoutParams(new Gallery.LayoutParams(80, 100));
	     imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	     return imageView;
	 }
	 
}
