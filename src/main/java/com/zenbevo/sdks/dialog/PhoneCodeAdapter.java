/*
 * Adapts a list of PhoneCodeData to the country spinner of the phone-number dialog. Each entry's
 * name is shown in the same text color both in the closed spinner and in its drop-down list. The
 * base ArrayAdapter inflates and recycles the row views, and this class only replaces their text
 * and color.
 */
package com.zenbevo.sdks.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenbevo.oinkey.R;
import com.zenbevo.serializables.PhoneCodeData;

import java.util.List;

/**
 * PhoneCodeAdapter for Spinner of DialogBox
 */

public final class PhoneCodeAdapter extends ArrayAdapter<PhoneCodeData> {

    public PhoneCodeAdapter(@NonNull Context context, int resource, @NonNull List<PhoneCodeData> objects) {
        super(context, resource, objects);
    }

    @Override
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final PhoneCodeData data = getItem(position);
        // The row layout given to the constructor must be a TextView, since the base view is cast
        // to one. Its default text is then replaced with the entry's name.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.molo_edit_text));
        textView.setText(data.name);
        return textView;
    }

    @Override
    public final View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final PhoneCodeData data = getItem(position);
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.molo_edit_text));
        textView.setText(data.name);
        return textView;
    }
}
