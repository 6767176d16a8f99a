/*
 * Package-private holder for an image view and two text views.
 */
package com.selralio.my_adpter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public ImageView animal;
    public TextView cn_word;
    public TextView unread_msg_number;
}
