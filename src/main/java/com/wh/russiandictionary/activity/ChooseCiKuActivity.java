/*
 * Lists the files at the external storage root and lets the user step down into directories. One
 * array, list, is shared by the click listener and FileAdapter. A click on a directory replaces
 * the array with that directory's contents and notifies the adapter, which redraws from the new
 * array. Directories show a folder icon and a next marker; files show a document icon and a size
 * label.
 */
package com.wh.russiandictionary.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.R;

import java.io.File;

public class ChooseCiKuActivity extends BaseActivity {
	/**
	 * Resolved once when the activity object is built; only the initial listing reads it.
	 */
	private File dir = Environment.getExternalStorageDirectory();
	private ListView listView;
	private File[] list;
	private FileAdapter adapter;

	@Override
	protected int getLayout() {
		return R.layout.activity_chooseciku;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		listView = (ListView) findViewById(R.id.lv);
		list = dir.listFiles();
		// an unreadable storage root lists as null; show it empty
		if (list == null) {
			list = new File[0];
		}
		adapter = new FileAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks on plain files do nothing; only directories change the listing.
				if (list[position].isDirectory()) {
					// an unreadable directory lists as null; stay where we are
					File[] files = list[position].listFiles();
					if (files != null) {
						list = files;
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	protected void onViewClick(View v) {
	}

	class FileAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			// The count follows whatever array list currently holds, so replacing list and
			// notifying the adapter is enough to redraw.
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their ViewHolder as the tag, so findViewById runs only for newly
			// inflated rows. Both branches below set every visibility because a reused row may
			// last have shown the other kind of entry.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ChooseCiKuActivity.this).inflate(
						R.layout.item_chooseciku, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.tv_fileimg);
				holder.name = (TextView) convertView.findViewById(R.id.tv_filename);
				holder.size = (TextView) convertView.findViewById(R.id.tv_filesize);
				holder.next = (TextView) convertView.findViewById(R.id.tv_next);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list[position].getName());
			if (list[position].isDirectory()) {
				holder.iv.setBackgroundResource(R.drawable.folde);
				holder.next.setVisibility(View.VISIBLE);
				holder.size.setVisibility(View.GONE);
			} else {
				holder.size.setVisibility(View.VISIBLE);
				holder.size.setText("10M");
				holder.next.setVisibility(View.GONE);
				holder.iv.setBackgroundResource(R.drawable.documents);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name, size, next;
			ImageView iv;
		}
	}
}
