/*
 * Holds a feature row's checkbox and label, found in a view passed in by the caller rather than
 * inflated here. Callers bind through the public fields.
 */
package com.telnolio.glycuresis.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

public class FeatureHolder extends CommonItemHolder {

	public CheckBox featureCheckBox;
	public TextView featureText;

	public FeatureHolder(View itemView) {
		super(itemView);
		featureCheckBox = (CheckBox) itemView.findViewById(R.id.cb_feature);
		featureText = (TextView) itemView.findViewById(R.id.tv_feature);
	}

}
