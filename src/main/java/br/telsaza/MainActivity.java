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

	String tts,tts2,counts,gnum;
	String rst = "";
	int nara = 0;
	ArrayList<String> array = new ArrayList<String>();
	int count = 1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		final SharedPreferences pref = getSharedPreferences("rng", 0);
		String editmin = pref.getString("min", "");
		String editmax = pref.getString("max", "");
		String editqty = pref.getString("qty", "");
		tts2 = pref.getString("gen", "");
		// A missing "soat" defaults to 3, shuffled order. Values other than 1–3 leave nara at 0,
		// and then no order is applied.
		int idsoat = pref.getInt("soat", 3);
		// A missing "ckb" defaults to 1, so repeats are allowed on first launch.
		int idckb = pref.getInt("ckb", 1);
		// The run number resumes from the stored value, so block headers keep counting across
		// restarts.
		count = pref.getInt("count", 1);

		final EditText fromnum = (EditText) findViewById(R.id.editText1);
		final EditText tonum = (EditText) findViewById(R.id.editText2);
		final EditText kosu = (EditText) findViewById(R.id.editText3);
		final TextView gennum = (TextView) findViewById(R.id.textView4);
		// This restores the saved history text from earlier generations.
		gennum.setText(tts2);
		final RadioGroup group;
		group = (RadioGroup)findViewById(R.id.radioGroup1);
		if(idsoat == 1) {
			nara = 1;
			group.check(R.id.radioButton1);
		}
		if(idsoat == 2) {
			nara = 2;
			group.check(R.id.radioButton2);
		}
		if(idsoat == 3) {
			nara = 3;
			group.check(R.id.radioButton3);
		}
		final CheckBox ckb = (CheckBox) findViewById(R.id.checkBox1);
		if(idckb == 1) {
			ckb.setChecked(true);
		}else {
			ckb.setChecked(false);
		}

		// These fields are filled before the watchers are attached, so restoring them does not
		// write back to preferences.
		fromnum.setText(editmin);
		tonum.setText(editmax);
		kosu.setText(editqty);

		// Every edit is stored at once, so the inputs are restored on the next launch.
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

		kosu.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				SharedPreferences pref = getSharedPreferences("rng",MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("qty", kosu.getText().toString());
				editor.apply();
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after){}
			public void onTextChanged(CharSequence s, int start,int before, int count){}
		});
		// Stored as 1 or 0 to match how onCreate reads "ckb".
		ckb.setOnClickListener(new View.OnClickListener() {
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
		final Button triple = (Button) findViewById(R.id.button2);
		final Button button = (Button) findViewById(R.id.button1);
		final Button btn = (Button) findViewById(R.id.button3);
		final ImageButton imb1 = (ImageButton) findViewById(R.id.imb1);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup checkedGroup, int checkedId) {
				// The listener updates nara and stores the choice as "soat". Those are the same
				// values that onCreate reads back.
				if (checkedGroup == group) {
					switch (checkedId) {
						case R.id.radioButton1:  nara = 1;      
						break;
						case R.id.radioButton2:  nara = 2;      
						break;
						case R.id.radioButton3:  nara = 3;      
						break;
					}
					SharedPreferences pref = getSharedPreferences("rng",MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("soat", nara);
					editor.apply();
				}
			}
		});
		imb1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,Privacy.class);
				startActivity(intent);
			}
		});
		triple.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				rst = "";
				Toast etw = Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG);
				CheckBox ckb = (CheckBox) findViewById(R.id.checkBox1);
				EditText fromnum = (EditText) findViewById(R.id.editText1);
				EditText tonum = (EditText) findViewById(R.id.editText2);
				EditText kosu = (EditText) findViewById(R.id.editText3);
				TextView gennum = (TextView) findViewById(R.id.textView4);

				String from = fromnum.getText().toString();
				// Each empty field stops the run with the error toast before any parsing. Nothing
				// is generated or saved.
				if(from.equals("")) {
					etw.show();}
				else {
					try {
					int formnum = Integer.parseInt(from);
					String untl = tonum.getText().toString();
					if(untl.equals("")) {
						etw.show();}
					else {
						int utlnum = Integer.parseInt(untl);
						String qty = kosu.getText().toString();
						if(qty.equals("")) {
							etw.show();}
						else {
							// Only the literal text "0" is rejected here. Other quantities pass to
							// parseInt.
							if(qty.equals("0")) {
								etw.show();}
							else {
								int qtynum = Integer.parseInt(qty);
								// The range must be non-empty and not a single value, so min must
								// be strictly below max.
								if(formnum >= utlnum ) {
									etw.show();}
								else {
									Random rnd = new Random();
									ArrayList<Integer> tmp = new ArrayList<>();
									// Both seed words come from values that change between runs:
									// the clock and free heap, each cast to int.
									int source = (int)System.currentTimeMillis();
									int mem = (int)Runtime.getRuntime().freeMemory();
									int[] sfmtSeed = {source,mem};
									Sfmt sfmt = new Sfmt(sfmtSeed);
									int trdbl = 0;
									double bl;
									// A checked box allows repeats: each value is drawn on its
									// own, so the same number may appear more than once.
									if(ckb.isChecked()) {
										for(int i= 1;i <= qtynum;i++){
											// This maps a uniform draw onto the closed range
											// [formnum, utlnum]. With 5..10 the width is 6, so if
											// NextUnif yields a value in [0,1) the cast gives 5
											// through 10. The +1 lets the upper bound be reached.
											bl = (double)(utlnum-formnum+1)*sfmt.NextUnif()+formnum;
											trdbl = (int) Math.floor(bl);
											tmp.add(trdbl);
										}
										if(nara == 1) {
											Collections.sort(tmp);
										};
										if(nara == 2) {
											Collections.sort(tmp,Collections.reverseOrder());
										}
										if(nara == 3) {
											Collections.shuffle(tmp);
										}
										// Pads each number so the columns roughly line up. A
										// 1-digit value takes 13 characters, 2 takes 11, 3 takes
										// 10, 4 takes 9 and 5 takes 8. Six or more digits get one
										// space, so they don't run together.
										for(int i = 0 ; i < tmp.size(); i++){
											counts = String.valueOf(trdbl);
											String gnum = tmp.get(i)+"";
											StringBuilder resultStringss = new StringBuilder();
											resultStringss.append(gnum);
											if(gnum.length() < 2) {
												resultStringss.append("            ");
											}else if(gnum.length()< 3) {
												resultStringss.append("         ");
											}else if(gnum.length()< 4) {
												resultStringss.append("       ");
											}else if(gnum.length() < 5) {
												resultStringss.append("     ");
											}else if(gnum.length() < 6) {
												resultStringss.append("   ");
											}else {
												resultStringss.append(" ");
											}
											rst = rst + resultStringss.toString();
										}
										counts = String.valueOf(count);
										tts = "===  "+counts+"  =========\n" + rst + "\n";
										// The newest block is put in front, so the history reads
										// newest first. The block header carries the run number.
										tts2 = tts + tts2;
										gennum.setText(tts2);
									} else {
										// Without repeats the range must hold at least qtynum
										// distinct values: utlnum-formnum+1 >= qtynum. For 1..5
										// with qty 5, 4 < 4 is false, so the run goes ahead.
										if(utlnum-formnum < qtynum-1) {
											etw.show();
											return;}
										else {

											if(formnum == 0) {
												ArrayList<Integer> kmapNumber = new ArrayList<>();
												// Draws qtynum distinct values from 0..utlnum
												// with a partial shuffle that keeps only the
												// swapped positions, so the range is never listed.
												drawDistinct(rnd, 0, utlnum, qtynum, kmapNumber);
												ArrayList<Integer> finaltbl = new ArrayList<>();
												// The order is reapplied after each add, so only the
												// pass after the last add sets the shown order.
												for(int i = 0; i <qtynum;i++){
													finaltbl.add(kmapNumber.get(i));
													if(nara == 1){
														Collections.sort(finaltbl);
													};
													if(nara == 2){
														Collections.sort(finaltbl,Collections.reverseOrder());
													}
													if(nara == 3){
														Collections.shuffle(finaltbl);
													}
												}
												for(int i = 0; i <qtynum;i++){
													String gnum = String.valueOf(finaltbl.get(i))+"";
													StringBuilder resultStringss = new StringBuilder();
													resultStringss.append(gnum);
													if(gnum.length() < 2) {
														resultStringss.append("            ");
													}else if(gnum.length()< 3) {
														resultStringss.append("         ");
													}else if(gnum.length()< 4) {
														resultStringss.append("       ");
													}else if(gnum.length() < 5) {
														resultStringss.append("     ");
													}else if(gnum.length() < 6) {
														resultStringss.append("   ");
													}else {
														resultStringss.append(" ");
													}
													rst = rst + resultStringss.toString();
												}
												counts = String.valueOf(count);
												tts = "===  "+counts+"  =========\n" + rst + "\n"; 
												tts2 = tts + tts2;
												gennum.setText(tts2);
											}else {
												ArrayList<Integer> kmapNumber = new ArrayList<>();
												// Same as the zero-based branch, but the range
												// starts at formnum.
												drawDistinct(rnd, formnum, utlnum, qtynum, kmapNumber);
												ArrayList<Integer> finaltbl = new ArrayList<>();
												for(int i = 0; i <qtynum;i++){
													finaltbl.add(kmapNumber.get(i));
													if(nara == 1){
														Collections.sort(finaltbl);
													};
													if(nara == 2){
														Collections.sort(finaltbl,Collections.reverseOrder());
													}
													if(nara == 3){
														Collections.shuffle(finaltbl);
													}
												}
												for(int i = 0; i <qtynum;i++){
													String gnum = String.valueOf(finaltbl.get(i))+"";
													StringBuilder resultStringss = new StringBuilder();
													resultStringss.append(gnum);
													if(gnum.length() < 2) {
														resultStringss.append("            ");
													}else if(gnum.length()< 3) {
														resultStringss.append("         ");
													}else if(gnum.length()< 4) {
														resultStringss.append("       ");
													}else if(gnum.length() < 5) {
														resultStringss.append("     ");
													}else if(gnum.length() < 6) {
														resultStringss.append("   ");
													}else {
														resultStringss.append(" ");
													}
													rst = rst + resultStringss.toString();
												}
												counts = String.valueOf(count);
												tts = "===  "+counts+"  =========\n" + rst + "\n"; 
												tts2 = tts + tts2;
												gennum.setText(tts2);
											}
										}
									}
									// This is reached only after a run that passed the checks.
									count += 1;
									// The whole displayed history goes to the clipboard, not only
									// the latest block.
									ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									CharSequence text = gennum.getText();
									ClipData clip = new ClipData(new ClipDescription("text_data", new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }), new ClipData.Item(text));
									Context context = getApplicationContext();
									clipboard.setPrimaryClip(clip);
									SharedPreferences pref = getSharedPreferences("rng", MODE_PRIVATE);
									SharedPreferences.Editor editor = pref.edit();
									// The run number and the full history are saved together, so
									// they survive a restart as one state.
									editor.putInt("count", count);
									editor.putString("gen", tts2);
									editor.apply();
								}
							}
						}
					}
					} catch (NumberFormatException e) {
						etw.show();
					}
				}
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the in-memory history and counter are reset here. The stored "gen" and
				// "count" change on the next generation.
				final TextView gennum = (TextView) findViewById(R.id.textView4);
				gennum.setText("");
				tts = "";
				tts2 = "";
				count = 1;
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final TextView tt = (TextView) findViewById(R.id.textView4);
				// If no app can take plain text, startActivity throws, and the user sees a toast
				// instead.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, tt.getText().toString());
					startActivity(intent);
				}catch (Exception e) {
					etview();
				}
			}
		});
	}
	/**
	 * This shows the notice for a share with no receiving app.
	 */
	public void etview() {
		Toast etw = Toast.makeText(MainActivity.this, "Client not found", Toast.LENGTH_LONG);
		etw.show();
	}
	/**
	 * This adds qtynum distinct values from formnum..utlnum to picks, in random order. It is a
	 * shuffle stopped after qtynum steps that keeps only the positions it moved.
	 */
	void drawDistinct(Random rnd, int formnum, int utlnum, int qtynum, ArrayList<Integer> picks) {
		HashMap<Integer, Integer> moved = new HashMap<>();
		for (int i = 0; i < qtynum; i++) {
			int j = i + rnd.nextInt(utlnum - formnum + 1 - i);
			Integer atJ = moved.get(j);
			Integer atI = moved.get(i);
			picks.add(formnum + (atJ == null ? j : atJ));
			moved.put(j, atI == null ? i : atI);
		}
	}
}
