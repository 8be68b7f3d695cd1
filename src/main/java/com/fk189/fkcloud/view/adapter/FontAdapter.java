/*
 * Shows fonts held by a FontManager in a list adapter, giving each row a download button, a delete
 * button or neither. setFonts passes the list to the manager and redraws, and the count, item and
 * row methods all read it back from the manager. Delete asks for confirmation first, then removes
 * the font file, updates the shared ResourceCache entry and redraws. Download clicks go to the
 * registered download listener.
 */
package com.fk189.fkcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.display.FontManager;
import app.display.ResourceCache;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;

import java.util.List;

public class FontAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Owns the font list; getCount, getItem and getView all read through it.
	 */
	private final FontManager fontStore;
	private LayoutInflater inflater;

	/**
	 * May stay null, in which case download clicks do nothing.
	 */
	private FontDownloadListener downloadListener = null;

	public FontAdapter(Context context) {
		this.context = context;
		this.fontStore = new FontManager(context);

		initInflater();
	}

	/**
	 * 删除字体
	 * @param font 字体
	 */
	private void confirmDeleteFont(final FontModel font) {
		// The OK handler removes the file before updating the cache, then redraws so the row
		// reflects the font's new state, then reports success and closes the dialog.
		ConfirmDialog.newInstance(1, context.getString(R.string.message_dialog_delete_font), "")
				.setListener(new ViewConvertListener() {
					@Override
					public void convert(com.fk189.fkcloud.view.dialog.ViewHolder holder, final BaseDialogFragment dialog) {
						holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								fontStore.removeFontFile(font);
								ResourceCache.getInstance().updateFont(font);
								notifyDataSetChanged();
								ActivityUtils.showMessageDialog(((FragmentActivity) context).getSupportFragmentManager(), context.getString(R.string.message_dialog_delete_success));
								dialog.dismiss();
							}
						});
					}
				}).setShowPosition(0).reshow(((FragmentActivity)context).getSupportFragmentManager());
	}

	/**
	 * Called from the constructor, so the inflater is set before getView can run.
	 */
	void initInflater() {
		inflater = LayoutInflater.from(context);
	}

	public void setFonts(List<FontModel> fonts) {
		fontStore.setFontList(fonts);
		notifyDataSetChanged();
	}

	/**
	 * 设置字体下载的监听器
	 * @param listener 监听器
	 */
	public void setDownloadListener(FontDownloadListener listener) {
		this.downloadListener = listener;
	}

	@Override
	public int getCount() {
		return fontStore.getFontList().size();
	}

	@Override
	public Object getItem(int position) {
		return fontStore.getFontList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FontViewHolder holder;

		// A recycled row's holder comes back from its tag, so view lookups run only once per
		// inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.toolbox_font_item, null);
			holder = new FontViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.toolbox_item_font_name);
			holder.deleteView = (ImageView)convertView.findViewById(R.id.toolbox_item_font_delete);
			holder.downloadView = (ImageView)convertView.findViewById(R.id.toolbox_item_font_download);

			convertView.setTag(holder);
		} else {
			holder = (FontViewHolder)convertView.getTag();
		}

		// getFontID must be non-null, because equals is called on it below.
		final FontModel font = fontStore.getFontList().get(position);
		holder.nameView.setText(font.getFontName());

		// 字体编号200001和200020以及没有路径的字体不显示下载和删除按钮
		if (font.getFontID().equals("200001") || font.getFontID().equals("200020") ||
				StringUtils.isNullOrEmpty(font.getFontPath())) {
			holder.downloadView.setVisibility(View.GONE);
			holder.deleteView.setVisibility(View.GONE);
		} else {
			// A downloaded font gets only the delete button and any other font only the download
			// button. Listeners are set again on every call, so a recycled row acts on the font at
			// its current position.
			if (font.getDownLoad()) {
				holder.downloadView.setVisibility(View.GONE);
				holder.deleteView.setVisibility(View.VISIBLE);
				holder.deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDeleteFont(font);
					}
				});
			} else {
				holder.downloadView.setVisibility(View.VISIBLE);
				holder.deleteView.setVisibility(View.GONE);
				holder.downloadView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (downloadListener != null)
							downloadListener.onDownload(font);
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's three views and is stored as the row view's tag.
	 */
	private class FontViewHolder {
		TextView nameView;
		ImageView deleteView;
		ImageView downloadView;

		FontViewHolder() {
		}
	}

	public interface FontDownloadListener {
		public void onDownload(FontModel font);
	}
}
