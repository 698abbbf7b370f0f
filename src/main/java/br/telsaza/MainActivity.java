/*
 * Draws random integers from a user-entered range and keeps a numbered history of every batch,
 * newest first. onCreate restores the range, quantity, order choice, repeat setting, batch counter
 * and history from the "rng" preferences, then attaches listeners that write each change back as
 * soon as it happens. The generate handler checks the inputs and then draws, with repeats through
 * Sfmt or without repeats through drawDistinct. It orders and pads the numbers, prepends a
 * labelled block to history, copies the whole history to the clipboard and saves it. Clear empties
 * the shown history and counter, and share hands the shown text to a send intent.
 */
package br.telsaza;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class MainActivity extends Activity{

	/**
	 * block holds the text of the latest batch; history is every block so far with the newest on
	 * top, and it is what the screen, the clipboard and the "gen" preference hold.
	 */
	String block,history;
	/**
	 * row gathers the padded numbers of the batch being built, and the generate handler resets it
	 * at every press.
	 */
	String row = "";
	/**
	 * 1 is ascending, 2 descending, 3 shuffled; 0 means the draws stay in the order they came out.
	 */
	int order = 0;
	/**
	 * Number shown in the next block header; it grows by one after each run that passes the checks
	 * and is stored as "count".
	 */
	int count = 1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		final SharedPreferences pref = getSharedPreferences("rng", MODE_PRIVATE);
		String editmin = pref.getString("min", "");
		String editmax = pref.getString("max", "");
		String editqty = pref.getString("qty", "");
		// Empty on first launch, so the history view starts blank.
		history = pref.getString("gen", "");
		// A missing "soat" defaults to 3, shuffled order. Values other than 1–3 leave order at 0,
		// and then no order is applied.
		int savedOrder = pref.getInt("soat", 3);
		// Defaults to 1, so repeats start allowed on first launch; any stored value other than 1
		// leaves the box unchecked.
		int savedRepeats = pref.getInt("ckb", 1);
		count = pref.getInt("count", 1);

		final EditText fromnum = findViewById(R.id.editText1);
		final EditText tonum = findViewById(R.id.editText2);
		final EditText qtynum = findViewById(R.id.editText3);
		final TextView gennum = findViewById(R.id.textView4);
		gennum.setText(history);
		final RadioGroup group = findViewById(R.id.radioGroup1);
		if(savedOrder == 1) {
			order = 1;
			group.check(R.id.radioButton1);
		}
		if(savedOrder == 2) {
			order = 2;
			group.check(R.id.radioButton2);
		}
		if(savedOrder == 3) {
			order = 3;
			group.check(R.id.radioButton3);
		}
		final CheckBox repeats = findViewById(R.id.checkBox1);
		if(savedRepeats == 1) {
			repeats.setChecked(true);
		}else {
			repeats.setChecked(false);
		}

		// The saved text is set before the watchers below are attached, so restoring it does not
		// trigger a write back.
		fromnum.setText(editmin);
		tonum.setText(editmax);
		qtynum.setText(editqty);

		// Every edit stores the field's full text, valid or not, and the next launch shows exactly
		// what was typed.
		fromnum.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				SharedPreferences pref = getSharedPreferences("rng",MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("min", fromnum.getText().toString());
				editor.apply();
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after){}
			public void onTextChanged(CharSequence s, int start,int before, int count){}
		});
		tonum.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				SharedPreferences pref = getSharedPreferences("rng",MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("max", tonum.getText().toString());
				editor.apply();
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after){}
			public void onTextChanged(CharSequence s, int start,int before, int count){}
		});

		qtynum.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				SharedPreferences pref = getSharedPreferences("rng",MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("qty", qtynum.getText().toString());
				editor.apply();
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after){}
			public void onTextChanged(CharSequence s, int start,int before, int count){}
		});
		// isChecked already reflects the new state when the click arrives, and it is stored as 1
		// or 0 to match what onCreate reads.
		repeats.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				CheckBox checkBox = (CheckBox) v;
				if (checkBox.isChecked()) {
					SharedPreferences pref = getSharedPreferences("rng",MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("ckb", 1);
					editor.apply();
				}else {
					SharedPreferences pref = getSharedPreferences("rng",MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("ckb", 0);
					editor.apply();
				}
			}
		});
		final Button generate = findViewById(R.id.button2);
		final Button clear = findViewById(R.id.button1);
		final Button share = findViewById(R.id.button3);
		final ImageButton privacy = findViewById(R.id.imb1);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup checkedGroup, int checkedId) {
				// The listener updates order and stores the choice as "soat". Those are the same
				// values that onCreate reads back.
				if (checkedGroup == group) {
					// An id outside the three buttons leaves order unchanged, and that unchanged
					// value is still written back.
					switch (checkedId) {
						case R.id.radioButton1:  order = 1;      
						break;
						case R.id.radioButton2:  order = 2;      
						break;
						case R.id.radioButton3:  order = 3;      
						break;
					}
					SharedPreferences pref = getSharedPreferences("rng",MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("soat", order);
					editor.apply();
				}
			}
		});
		privacy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the Privacy screen on top of this one.
				Intent intent = new Intent(MainActivity.this,Privacy.class);
				startActivity(intent);
			}
		});
		generate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				row = "";
				// One toast is built up front and shown for whichever check fails first.
				Toast errorToast = Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG);
				CheckBox repeats = findViewById(R.id.checkBox1);
				EditText fromnum = findViewById(R.id.editText1);
				EditText tonum = findViewById(R.id.editText2);
				EditText qtynum = findViewById(R.id.editText3);
				TextView gennum = findViewById(R.id.textView4);

				String from = fromnum.getText().toString();
				if(from.equals("")) {
					errorToast.show();}
				else {
					// Every parse sits inside this try, so text that is not a valid int, such as
					// "abc" or a value past int range, shows the error toast rather than stopping
					// the app.
					try {
					int min = Integer.parseInt(from);
					String to = tonum.getText().toString();
					if(to.equals("")) {
						errorToast.show();}
					else {
						int max = Integer.parseInt(to);
						String qty = qtynum.getText().toString();
						if(qty.equals("")) {
							errorToast.show();}
						else {
							if(qty.equals("0")) {
								errorToast.show();}
							else {
								int quantity = Integer.parseInt(qty);
								// Equal bounds are rejected too, so a range holds at least two
								// values; 5 to 5 fails here.
								if(min >= max ) {
									errorToast.show();}
								else {
									// rnd serves only the no-repeat path; the repeat path draws
									// from sfmt.
									Random rnd = new Random();
									ArrayList<Integer> draws = new ArrayList<>();
									// Both casts keep only the low 32 bits of the clock and the
									// free-memory count, and the two ints together seed the Sfmt
									// instance.
									int source = (int)System.currentTimeMillis();
									int mem = (int)Runtime.getRuntime().freeMemory();
									int[] sfmtSeed = {source,mem};
									Sfmt sfmt = new Sfmt(sfmtSeed);
									if(repeats.isChecked()) {
										for(int i= 1;i <= quantity;i++){
											// This maps a uniform draw onto the closed range
											// [min, max]. With 5..10 the width is 6, so if
											// NextUnif yields a value in [0,1) the floor gives 5
											// through 10. The +1 lets the upper bound be reached.
											draws.add((int) Math.floor((max-min+1)*sfmt.NextUnif()+min));
										}
										// Ordering runs once after all draws; order 0 keeps the
										// draw order.
										if(order == 1) {
											Collections.sort(draws);
										}
										if(order == 2) {
											Collections.sort(draws,Collections.reverseOrder());
										}
										if(order == 3) {
											Collections.shuffle(draws);
										}
										// Pads each number so the columns roughly line up. A
										// 1-digit value takes 13 characters, 2 takes 11, 3 takes
										// 10, 4 takes 9 and 5 takes 8. Six or more digits get one
										// space, so they don't run together.
										for(int i = 0 ; i < draws.size(); i++){
											String number = String.valueOf(draws.get(i));
											StringBuilder padded = new StringBuilder();
											padded.append(number);
											if(number.length() < 2) {
												padded.append("            ");
											}else if(number.length()< 3) {
												padded.append("         ");
											}else if(number.length()< 4) {
												padded.append("       ");
											}else if(number.length() < 5) {
												padded.append("     ");
											}else if(number.length() < 6) {
												padded.append("   ");
											}else {
												padded.append(" ");
											}
											row = row + padded.toString();
										}
										// With count 2 the header reads "===  2  =========",
										// followed by the whole batch on one line; prepending puts
										// the newest batch at the top.
										block = "===  "+count+"  =========\n" + row + "\n";
										history = block + history;
										gennum.setText(history);
									} else {
										// Without repeats the range must hold at least quantity
										// distinct values: max-min+1 >= quantity. For 1..5
										// with qty 5, 4 < 4 is false, so the run goes ahead.
										if(max-min < quantity-1) {
											errorToast.show();
											return;}
										else {

											// Both branches below run the same steps, because
											// drawDistinct adds min itself.
											if(min == 0) {
												ArrayList<Integer> picks = new ArrayList<>();
												// Draws quantity distinct values from 0..max
												// with a partial shuffle that keeps only the
												// swapped positions, so the range is never listed.
												drawDistinct(rnd, 0, max, quantity, picks);
												ArrayList<Integer> ordered = new ArrayList<>();
												// Order is reapplied after each add, and the
												// finished list ends up the same as if it had been
												// sorted or shuffled once at the end.
												for(int i = 0; i <quantity;i++){
													ordered.add(picks.get(i));
													if(order == 1){
														Collections.sort(ordered);
													}
													if(order == 2){
														Collections.sort(ordered,Collections.reverseOrder());
													}
													if(order == 3){
														Collections.shuffle(ordered);
													}
												}
												// Same column padding as in the repeat branch.
												for(int i = 0; i <quantity;i++){
													String number = String.valueOf(ordered.get(i));
													StringBuilder padded = new StringBuilder();
													padded.append(number);
													if(number.length() < 2) {
														padded.append("            ");
													}else if(number.length()< 3) {
														padded.append("         ");
													}else if(number.length()< 4) {
														padded.append("       ");
													}else if(number.length() < 5) {
														padded.append("     ");
													}else if(number.length() < 6) {
														padded.append("   ");
													}else {
														padded.append(" ");
													}
													row = row + padded.toString();
												}
												// Same header and prepend as in the repeat branch.
												block = "===  "+count+"  =========\n" + row + "\n"; 
												history = block + history;
												gennum.setText(history);
											}else {
												ArrayList<Integer> picks = new ArrayList<>();
												// Same as the zero-based branch, but the range
												// starts at min.
												drawDistinct(rnd, min, max, quantity, picks);
												ArrayList<Integer> ordered = new ArrayList<>();
												for(int i = 0; i <quantity;i++){
													ordered.add(picks.get(i));
													if(order == 1){
														Collections.sort(ordered);
													}
													if(order == 2){
														Collections.sort(ordered,Collections.reverseOrder());
													}
													if(order == 3){
														Collections.shuffle(ordered);
													}
												}
												for(int i = 0; i <quantity;i++){
													String number = String.valueOf(ordered.get(i));
													StringBuilder padded = new StringBuilder();
													padded.append(number);
													if(number.length() < 2) {
														padded.append("            ");
													}else if(number.length()< 3) {
														padded.append("         ");
													}else if(number.length()< 4) {
														padded.append("       ");
													}else if(number.length() < 5) {
														padded.append("     ");
													}else if(number.length() < 6) {
														padded.append("   ");
													}else {
														padded.append(" ");
													}
													row = row + padded.toString();
												}
												block = "===  "+count+"  =========\n" + row + "\n"; 
												history = block + history;
												gennum.setText(history);
											}
										}
									}
									// This is reached only after a run that passed the checks.
									count += 1;
									ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									// The clipboard gets the whole history shown, not just the new
									// batch.
									CharSequence text = gennum.getText();
									ClipData clip = new ClipData(new ClipDescription("text_data", new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }), new ClipData.Item(text));
									clipboard.setPrimaryClip(clip);
									// The counter and history are saved together, so a restart
									// keeps the numbering and text in step.
									SharedPreferences pref = getSharedPreferences("rng", MODE_PRIVATE);
									SharedPreferences.Editor editor = pref.edit();
									editor.putInt("count", count);
									editor.putString("gen", history);
									editor.apply();
								}
							}
						}
					}
					} catch (NumberFormatException e) {
						// Reached before any drawing starts, so only row has changed.
						errorToast.show();
					}
				}
			}
		});
		// Clears the fields and the view but writes no preferences; the stored history and counter
		// stay until the next successful run overwrites them.
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final TextView gennum = findViewById(R.id.textView4);
				gennum.setText("");
				block = "";
				history = "";
				count = 1;
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final TextView gennum = findViewById(R.id.textView4);
				try {
					// A plain-text send intent lets the user pick any app that accepts shared
					// text.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, gennum.getText().toString());
					startActivity(intent);
				}catch (Exception e) {
					// startActivity throws when no app handles the intent, and this shows a
					// message instead.
					showClientNotFound();
				}
			}
		});
	}
	/**
	 * Shows a fixed English message, not a string resource.
	 */
	public void showClientNotFound() {
		Toast errorToast = Toast.makeText(MainActivity.this, "Client not found", Toast.LENGTH_LONG);
		errorToast.show();
	}
	/**
	 * This adds quantity distinct values from min..max to picks, in random order. It is a
	 * shuffle stopped after quantity steps that keeps only the positions it moved.
	 */
	void drawDistinct(Random rnd, int min, int max, int quantity, ArrayList<Integer> picks) {
		// Maps a position in the virtual list min..max, indexed from 0, to the value now stored
		// there; a position not in the map still holds its own index. Only moved positions are
		// kept, so memory grows with quantity, not with the range.
		HashMap<Integer, Integer> moved = new HashMap<>();
		for (int i = 0; i < quantity; i++) {
			// j is uniform over positions i to n-1, with n = max-min+1. The caller makes sure
			// quantity is at most n, so the bound stays positive.
			int j = i + rnd.nextInt(max - min + 1 - i);
			Integer atJ = moved.get(j);
			Integer atI = moved.get(i);
			// Picks the value at j. With min 1, max 5: i=0, j=3 picks 4 and stores 3→0; then i=1,
			// j=3 picks 1+0=1.
			picks.add(min + (atJ == null ? j : atJ));
			// Swaps the value at i into j; position i itself is never written, because later steps
			// only choose j from i+1 upward.
			moved.put(j, atI == null ? i : atI);
		}
	}
}
