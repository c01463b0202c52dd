/*
 * A frame layout that inflates the feature layout into itself when constructed and lets callers
 * set its title and description text from string resource ids.
 */
package com.amap.location.demo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selritra.vicam.R;

public final class FeatureView extends FrameLayout {
	public FeatureView(final Context context) {
		super(context);

		final String infService = Context.LAYOUT_INFLATER_SERVICE;
		final LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
		final int layout = R.layout.feature;
		li.inflate(layout, this);
	}

	/**
	 * Finds the title TextView that the constructor inflated and sets it from a string resource
	 * id, not from literal text.
	 */
	public synchronized void setTitleId(final int titleId) {
		final TextView t = (TextView) this.findViewById(R.id.title);
		t.setText(titleId);
	}

	public synchronized void setDescriptionId(final int descriptionId) {
		final TextView t = (TextView) this.findViewById(R.id.description);
		t.setText(descriptionId);
	}
}
