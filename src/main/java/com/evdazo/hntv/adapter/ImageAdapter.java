/*
 * Grid adapter that shows one icon per activity and opens that activity's details when the icon is
 * tapped. Icons that have a URL load asynchronously through Universal Image Loader; a missing URL
 * falls back to a local drawable. The tag of a recycled view holds the ImageView directly, not a
 * holder object.
 */
package com.evdazo.hntv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.hntv.R;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.ui.ActivityDetailsUI;
import com.evdazo.hntv.util.SoundManager;

import java.util.List;

/**
 * 自定义ItemAdaper   GridView适配器
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<HNTVActivity> list ;
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HNTVActivity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView iv_programlogo;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_adapter_item, parent,
					false);
			iv_programlogo = (ImageView) convertView.findViewById(R.id.iv_programlogo);
			convertView.setTag(iv_programlogo);

		} else {
			iv_programlogo = (ImageView) convertView.getTag();
		}

		
		String imageUrl = getItem(position).getIconurl();
		// Setting the fallback drawable explicitly also replaces any image left on a recycled
		// view.
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoader.getInstance().displayImage(imageUrl, iv_programlogo);
		} else {
			iv_programlogo.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.button_bg));
		}
		// The listener is replaced on every bind, so a tap uses this call's position; it plays a
		// sound and then opens the details screen.
		iv_programlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SoundManager.getInstance().playItem();
			
			
			ActivityDetailsUI.openActivityDetail(context,getItem(position).getActivityid()); 
		}
	});
		return convertView;
	}
	

	/**
	 * context must be non-null, because it is used for inflation and for the fallback drawable.
	 */
	public ImageAdapter(Context context, List<HNTVActivity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
		
	}
}
