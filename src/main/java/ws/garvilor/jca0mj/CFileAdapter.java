/*
 * Binds a list of CFile entries to recycled row views under either a grid or a list parent, and
 * caches each row's child views in a ViewHolder kept as the row's tag. Each checkbox carries the
 * file it currently shows as its tag. Its listener writes the checked state back into that file,
 * restyles the row, and tells AMain or ASearch whether any item is now selected. Icon size,
 * checkbox visibility, thumbnails and scrolling are set through setters and read only while
 * binding, so a change shows up as rows are rebound.
 */
package ws.garvilor.jca0mj;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CFileAdapter extends ArrayAdapter<CFile> {
	/**
	 * 1 sends action bar updates to AMain and 2 sends them to ASearch; any other value sends them
	 * to neither.
	 */
	private final int				mAct;
	private final ArrayList<CFile>	mItems;
	private final Resources			mRes;
	private final Context			parentContext;
	/**
	 * While true, getView shows placeholder icons instead of building thumbnails.
	 */
	private boolean					scrolling			= false;
	private CFile.eIconSize			iconSize;
	private boolean					showSelectionBoxes;
	/**
	 * 1 picks the left-hand layouts; any other value picks the right-hand ones.
	 */
	private final int				mSelectionPosition;
	private boolean					showThumbnails;
	private final boolean			mUseRoot;

	public CFileAdapter(Context context, int textViewResourceId,
			ArrayList<CFile> items, boolean showtn, CFile.eIconSize isize,
			int act, int selection_position, boolean useroot) {
		super(context, textViewResourceId, items);
		mItems = items;
		parentContext = context;
		showThumbnails = showtn;
		iconSize = isize;
		showSelectionBoxes = true;
		mRes = context.getResources();
		mAct = act;
		mSelectionPosition = selection_position;
		mUseRoot = useroot;
	}

	/**
	 * Scans the whole list, so an empty list gives 0.
	 */
	public int countSelected() {
		int count = 0;
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).isSelected()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) parentContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A GridView parent gets the grid layouts, and any other parent gets the row layouts.
			if (parent instanceof GridView) {
				if (mSelectionPosition == 1) {
					v = vi.inflate(R.layout.rowgrid_left, parent, false);
				} else {
					v = vi.inflate(R.layout.rowgrid_right, parent, false);
				}
			} else {
				if (mSelectionPosition == 1) {
					v = vi.inflate(R.layout.row_left, parent, false);
				} else {
					v = vi.inflate(R.layout.row_right, parent, false);
				}
			}
			holder = new ViewHolder();
			holder.cbSelected = v.findViewById(R.id.cbSelected);
			holder.tvFilename = v.findViewById(R.id.tvFilename);
			holder.tvFilesize = v.findViewById(R.id.tvFilesize);
			holder.ivIcon = v.findViewById(R.id.ivIcon);
			holder.ivSymlink = v.findViewById(R.id.ivSymlink);
			holder.llRow = v.findViewById(R.id.linearlayoutRowSelect);

			v.setTag(holder);
			// Keeps the checkbox from taking focus from its row, which in a list would stop the
			// row's own item clicks.
			holder.cbSelected.setFocusable(false);
			holder.cbSelected
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The listener is created once per inflated view, but the tag is reset
							// on every bind, so it always acts on the file currently shown.
							CFile curFile = (CFile) buttonView.getTag();
							curFile.setSelected(isChecked);
							// Black is the fallback colour.
							TypedArray atts = parentContext
									.obtainStyledAttributes(R.styleable.ListSelect);
							if (isChecked) {
								holder.llRow.setBackgroundColor(
										atts.getColor(R.styleable.ListSelect_listSelectedBackground,
												Color.BLACK));
								holder.tvFilename.setTextColor(
										atts.getColor(R.styleable.ListSelect_listSelectedText,
												Color.BLACK));
							} else {
								holder.llRow.setBackgroundColor(Color.TRANSPARENT);
								holder.tvFilename.setTextColor(
										atts.getColor(R.styleable.ListSelect_listUnselectedText,
												Color.BLACK));
							}
							atts.recycle();
							// Stops at the first selected item and gives the same result as
							// hasSelectedItems.
							boolean foundSelectedItems = false;
							int i = 0;
							while (foundSelectedItems == false
									&& i < mItems.size()) {
								if (mItems.get(i).isSelected()) {
									foundSelectedItems = true;
								} else {
									i++;
								}
							}
							if (mAct == 1) {
								AMain.showActionBar(parentContext,
										foundSelectedItems);
							}
							if (mAct == 2) {
								ASearch.showActionBar(parentContext,
										foundSelectedItems);
							}
						}
					});
		} else {
			holder = (ViewHolder) v.getTag();
		}

		TypedArray atts;
		try {
			CFile currentFile = mItems.get(position);
			if (currentFile != null) {
				currentFile.setUseRoot(mUseRoot);
				// The tag must be set before setChecked, because setChecked fires the listener
				// when the state changes. Otherwise the new state would be written into the
				// previously bound file.
				holder.cbSelected.setTag(currentFile);
				holder.cbSelected.setChecked(currentFile.isSelected());
				holder.tvFilename.setText(currentFile.getName());
				holder.ivIcon
						.setImageResource(currentFile.getFileIcon(iconSize));
				// The executable badge wins over the symlink badge. INVISIBLE rather than GONE
				// keeps the badge's space in the layout.
				if (currentFile.isExecutable()) {
					if (iconSize == CFile.eIconSize.SMALL) {
						holder.ivSymlink
								.setImageResource(R.drawable.s_executable);
					} else {
						holder.ivSymlink
								.setImageResource(R.drawable.l_executable);
					}
					holder.ivSymlink.setVisibility(View.VISIBLE);
				} else if (currentFile.isSymlink()) {
					holder.ivSymlink.setImageResource(R.drawable.symlink);
					holder.ivSymlink.setVisibility(View.VISIBLE);
				} else {
					holder.ivSymlink.setVisibility(View.INVISIBLE);
				}
				// Grid cells show the size only, and list rows show size and date. In both, the
				// "<files>" marker is replaced with the localized word.
				if (parent instanceof GridView) {
					holder.tvFilesize.setText(currentFile.getDisplaySize()
							.replace("<files>",
									mRes.getString(R.string.s_files)));
				} else {
					holder.tvFilesize
							.setText(currentFile.getDisplaySizeDate().replace(
									"<files>",
									mRes.getString(R.string.s_files)));
				}
				// Thumbnails are tried only for image or APK files that are not directories, and
				// only when enabled. If CThumbnail has none, the icon set above stays.
				if ((currentFile.isImage() || currentFile.getExtension()
						.equalsIgnoreCase("APK"))
						&& showThumbnails
						&& currentFile.isDirectory() == false) {
					if (scrolling == false) {
						CThumbnail tn = new CThumbnail(currentFile,
								parentContext, iconSize);
						if (tn.fileHasThumbnail()) {
							holder.ivIcon.setImageBitmap(tn.getThumbnail());
						}
					} else {
						if (currentFile.getExtension().equalsIgnoreCase("APK")) {
							if (iconSize == CFile.eIconSize.SMALL) {
								holder.ivIcon
										.setImageResource(R.drawable.s_file_apk);
							} else {
								holder.ivIcon
										.setImageResource(R.drawable.l_file_apk);
							}
						} else {
							if (iconSize == CFile.eIconSize.SMALL) {
								holder.ivIcon
										.setImageResource(R.drawable.s_file_thumb);
							} else {
								holder.ivIcon
										.setImageResource(R.drawable.l_file_thumb);
							}
						}
					}
				}
				// Colours are re-applied on every bind because a recycled view keeps the previous
				// row's colours, and the listener does not run when the checked state is
				// unchanged.
				atts = parentContext.obtainStyledAttributes(R.styleable.ListSelect);
				if (currentFile.isSelected()) {
					holder.llRow.setBackgroundColor(atts.getColor(
							R.styleable.ListSelect_listSelectedBackground,
							Color.BLACK));
					holder.tvFilename.setTextColor(atts.getColor(
							R.styleable.ListSelect_listSelectedText,
							Color.BLACK));
				} else {
					holder.llRow.setBackgroundColor(Color.TRANSPARENT);
					holder.tvFilename.setTextColor(atts.getColor(
							R.styleable.ListSelect_listUnselectedText,
							Color.BLACK));
				}
				
				atts.recycle();
				// SMALL hides the size line entirely.
				if (iconSize == CFile.eIconSize.SMALL) {
					holder.tvFilesize.setVisibility(View.GONE);
				} else {
					holder.tvFilesize.setVisibility(View.VISIBLE);
				}
			}
			if (showSelectionBoxes) {
				holder.cbSelected.setVisibility(View.VISIBLE);
			} else {
				holder.cbSelected.setVisibility(View.GONE);
			}
		} catch (IndexOutOfBoundsException e) {
			holder.tvFilename.setText(R.string.s_genericerror);
			holder.tvFilesize.setText(R.string.s_genericerror);
		}
		return v;
	}

	/**
	 * Returns false for an empty list and stops at the first selected item.
	 */
	public boolean hasSelectedItems() {
		int i = 0;
		boolean foundSelectedItems = false;
		while (foundSelectedItems == false && i < mItems.size()) {
			if (mItems.get(i).isSelected()) {
				foundSelectedItems = true;
			} else {
				i++;
			}
		}
		return foundSelectedItems;
	}

	/**
	 * The setters below only store the value, and rows pick it up the next time getView binds
	 * them.
	 */
	public void setIconSize(CFile.eIconSize size) {
		iconSize = size;
	}

	public void setSelectionBoxesVisible(boolean visible) {
		showSelectionBoxes = visible;
	}

	public void showThumbnails(boolean value) {
		showThumbnails = value;
	}

	public void toggleScrolling(boolean isScrolling) {
		scrolling = isScrolling;
	}

	static class ViewHolder {
		CheckBox cbSelected;
		TextView tvFilename;
		TextView tvFilesize;
		ImageView ivIcon;
		ImageView ivSymlink;
		LinearLayout llRow;
	}
}
