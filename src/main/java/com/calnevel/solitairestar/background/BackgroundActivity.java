/*
 * Screen for choosing the table background, either a two-colour gradient or one of the built-in
 * images. The BackgroundSettings it creates is shared through the package-visible settings field
 * with the spinner, colour button and grid listeners, which change it in place. The mode spinner
 * toggles which of two panels is visible via showPanel. onPause writes the current settings back
 * to preferences, so changes persist when the screen is left.
 */
package com.calnevel.solitairestar.background;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.calnevel.solitairestar.R;

public class BackgroundActivity extends Activity {
	/**
	 * Package-private so the listener classes can read and modify it through their activity
	 * reference.
	 */
	BackgroundSettings settings;
	private SharedPreferences prefs;
	private Context baseContext;

	/**
	 * Built in onCreate and given the shared settings, so the gradient grid reflects the current
	 * colours.
	 */
	private GradientGridAdapter gridAdapter;

	/**
	 * Listener objects hold this activity; they are created at field initialisation but used only
	 * after onCreate wires them to views.
	 */
	private AdapterView.OnItemSelectedListener spinnerListener = new ModeSpinnerListener(
			this);

	private View.OnClickListener primaryColorClickListener = new PrimaryColorClickListener(
			this);
	private View.OnClickListener secondaryColorClickListener = new SecondaryColorClickListener(
			this);
	private View.OnClickListener confirmClickListener = new ConfirmClickListener(
			this);

	/**
	 * Position 0 shows the gradient page and position 1 shows the image grid. Any other position
	 * leaves both panels as they are.
	 */
	final void showPanel(int position) {
		RelativeLayout gradient = (RelativeLayout) findViewById(R.id.GradientPage);
		GridView manualSelection = (GridView) findViewById(R.id.BuildinChooser);

		switch (position) {
		// Gradient:
		case 0:
			gradient.setVisibility(View.VISIBLE);
			manualSelection.setVisibility(View.INVISIBLE);
			break;
		// Image:
		case 1:
			gradient.setVisibility(View.INVISIBLE);
			manualSelection.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		prefs = getSharedPreferences("SolitairePreferences", MODE_PRIVATE);
		baseContext = getBaseContext();

		super.onCreate(savedInstanceState);

		// Loading happens in the constructor; it falls back to a vertical gradient when no valid
		// stored value exists.
		settings = new BackgroundSettings(this);

		// Prepare structure:
		setContentView(R.layout.background_view);

		// Set up selection spinner:
		Spinner spinner = (Spinner) findViewById(R.id.BackgroundType);
		ArrayAdapter<CharSequence> spinnerAdapter;
		spinnerAdapter = ArrayAdapter.createFromResource(this,
				R.array.background_type_item_values, android.R.layout.simple_spinner_item);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
		spinner.setOnItemSelectedListener(spinnerListener);

		// Set settings:
		switch (settings.getType()) {
		case GRADIENT:
			spinner.setSelection(0);
			showPanel(0);
			break;
		case BUILDIN:
			spinner.setSelection(1);
			showPanel(1);
			break;
		}

		// Set OK callback:
		Button ok = (Button) findViewById(R.id.btn_done);
		ok.setOnClickListener(confirmClickListener);

		// Set color buttons:
		Button color1Button = (Button) findViewById(R.id.GradientColor0);
		color1Button.setOnClickListener(primaryColorClickListener);
		Button color2Button = (Button) findViewById(R.id.GradientColor1);
		color2Button.setOnClickListener(secondaryColorClickListener);

		// Set up gradient selection:
		gridAdapter = new GradientGridAdapter(this);
		gridAdapter.setSettings(settings);
		GridView gridView = (GridView) findViewById(R.id.GradientChooser);
		gridView.setAdapter(gridAdapter);
		// Guarded because getSelection takes an int code from the orientation and would fail on a
		// null orientation.
		if (settings.getOrientation() != null)
			gridView.setSelection(settings.getOrientation().code);

		gridView.setOnItemClickListener(new GradientClickListener(this));

		// Set up image selection:
		GridView builtinSelectView = (GridView) findViewById(R.id.BuildinChooser);
		// The image grid receives the same settings object and the shared builtinImages array, so
		// indices in the grid match setBuiltin indices.
		builtinSelectView.setAdapter(new BuiltinImageAdapter(this,
				BackgroundSettings.builtinImages, settings));
		builtinSelectView.setSelection(settings.getBuiltinIndex());

		builtinSelectView.setOnItemClickListener(new ImageClickListener(this));
		builtinSelectView
				.setOnItemClickListener(new ImageSelectionListener(this));
	}

	@Override
	protected void onPause() {
		// Saving on pause writes whatever the listeners last set into the shared settings, with no
		// separate confirm step needed.
		settings.saveToPreferences();
		super.onPause();
	}
}
