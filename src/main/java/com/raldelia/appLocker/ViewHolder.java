package com.raldelia.appLocker;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon, name and lock-state views of one list row.
 */
public final class ViewHolder {
	public ImageView AppIcon;
    public TextView AppName;
    public ImageView IsLock;
}
