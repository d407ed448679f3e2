/*
 * Shows a grid of the lessons in one group of ten. Group index N covers sort numbers N*10+1 to
 * N*10+10, loaded on a background task from the activity's database accessor. Each cell shows an
 * asset image, a title and a progress rating bar. The constructor scales text by the activity's
 * font factor and increments a persisted counter; on configured counts it opens share and rating
 * prompts, and the rating dialog leads either to the market or to an email request. The lessons
 * vector and lessonsBySortNo map are filled in the background and read by the adapter. Tapping a
 * cell writes that lesson's fields into the shared args bundle and pushes the options controller.
 */
package com.miletor.viewcontrollers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.android.utils.Constants;
import com.android.utils.DialogUtils;
import com.android.utils.ImageUtils;
import com.android.utils.StringUtils;
import com.android.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.hi.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class LessonListViewController extends AbstractViewController {
	
	/**
	 * These four keys are written into the args bundle by onListItemClick before it is handed to
	 * LessonOptionsViewController.
	 */
	public static final String LESSON_ID_KEY = "LESSON_ID";
	
	public static final String LESSON_SORT_NO_KEY = "SORT_NO";
	
	public static final String LESSON_WORD_KEY = "LESSON_WORD";
	
	public static final String LIST_INDEX_KEY = "LIST_INDEX";
	
	private View v;
	private GridView gridView;
	private Bundle args;
	
	private String learningLanguageId;
	private String learningLanguageCode;
	private String userNativeLanguageCode;
	
	private float textSize2;
	private float textSize3;
	private float textSize1;
	private float textSizeButtonDefault;
	

	private TextView titleTextView;
	private TextView tvChooseACategory;
	
	private float ratingValue;
	
	private int lessonIndex;
	private Button lessonIndexButton;

	/**
	 * Each entry is a row from getLessonInfos. The code reads index 0 as the id, 1 through
	 * getItem, 2 as the title/word, 3 as the sort number and 5 as an integer progress value. It
	 * starts empty, so the adapter reports zero items until the background load replaces it.
	 */
	private Vector<String[]> lessons = new Vector<String[]>();
	private EfficientAdapter adapter;
	
	
	/**
	 * Keyed by element 3 of each lesson, which is the sort number. It is passed to
	 * loadAllProgressValue both after the first load and on every resume.
	 */
	private Map<String,String[]> lessonsBySortNo;
	/**
	 * Base textSize1 times the font factor, read by the adapter's getView for every cell title.
	 */
	private float lessonTitleTextSize;

	/**
	 * All setup runs inside one try, so an exception at any step skips every later step, including
	 * the data load, and is only printed.
	 */
	public LessonListViewController(AbstractTabRootManager tabRootManager, Bundle args) {
		super(tabRootManager, R.layout.rd_lesson_list);
		try {
			this.textSize2 =  getActivity().getTextSize2() ;
			this.textSize3 = getActivity().getTextSize3() ;
			this.textSize1 =  getActivity().getTextSize1();
			this.textSizeButtonDefault = getActivity().getTextSizeButtonDefault() ;
			float factor = getActivity().getOtherTextFontSizeFactor();
			this.lessonTitleTextSize= textSize1*factor;

			this.v = getView();
			this.args = args;

			this.gridView = (GridView) findViewById(R.id.gridview);

			this.lessonIndexButton = (Button) v.findViewById(R.id.button_go_to_lseeon_index);
			
			// Bundle.getInt returns 0 when the key is absent, so a missing index shows the first
			// group, sort numbers 1 to 10.
			this.lessonIndex = args.getInt("LESSON_INDEX");
			
			this.learningLanguageId = args.getString(Constants.KEY_USERS_SELECTED_LANGUAGE_ID);
			
			this.learningLanguageCode = Utils.getLearningLanguageCode();
			this.userNativeLanguageCode = Utils.getUserNativeLanguageCode();
			
			// The counter rises by one each time this controller is constructed. After the third
			// construction it holds 3, and that value is compared against the prompt index tables
			// below.
			int appStartCount = Utils.getValue(Constants.KEY_APP_START_COUNTER, 0);
			appStartCount++;
			Utils.putValue(Constants.KEY_APP_START_COUNTER, appStartCount);
			this.titleTextView = (TextView) v.findViewById(R.id.title_text_view);
			this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize3*factor);
			this.titleTextView.setText(String.format(getString(R.string.lesson_n),args.getString("LESSON_STRING_KEY")));
			this.tvChooseACategory = (TextView) v.findViewById(R.id.tv_choose_a_category);
			this.tvChooseACategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize2*factor);
			
			this.lessonIndexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor*textSizeButtonDefault);
			
			// Prompts are shown only on the configured app start counts.
			boolean shareOptionEnabled = false;
			
			for (int i = 0; i < Constants.SHARING_POPUP_INDEXES.length; i++) {
				if (Constants.SHARING_POPUP_INDEXES[i] == appStartCount) {
					
					// Both sharing flags default to true when never stored, so on a matching count
					// the share prompt appears unless both flags were set false.
					shareOptionEnabled = Utils.getValue(Constants.KEY_FACEBOOK_SHARING_ENABLED, true) || Utils.getValue(Constants.KEY_TWITTER_SHARING_ENABLED, true);
					break;
				}
			}
			
			if(shareOptionEnabled) {
				showShareOptions();
			}
			
			boolean ratingOptionEnabled = false;
			
			for (int i = 0; i < Constants.RATING_PROMPT_INDEXES.length; i++) {
				if (Constants.RATING_PROMPT_INDEXES[i] == appStartCount) {
					// Defaults to true. Both the OK and the never-ask buttons in
					// showRatingCheckOptions store false, so after either is used this stays false
					// on later matches.
					ratingOptionEnabled= Utils.getValue(Constants.KEY_RATING_ENABLED, true);
					break;
				}
			}
			
			if(ratingOptionEnabled) {
				showRatingCheckOptions();
			}
			
			
			this.lessonIndexButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					back(1);
					
				}
			});

			// Created here but attached to the grid only in onPostExecute, after the lessons
			// vector has been filled.
			adapter = new EfficientAdapter(getActivity());

			AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {
				
				private DialogUtils.SpinnerProgressDialog spinnerProgressDialog;

				@Override
				protected String doInBackground(String... params) {

					try {
						// The range is inclusive of ten sort numbers. For lessonIndex 2 the query
						// asks for 21 to 30.
						LessonListViewController.this.lessons = getActivity().getDatabaseAccessor().getLessonInfos(learningLanguageId, 
								userNativeLanguageCode, 
								  LessonListViewController.this.lessonIndex * 10 + 1,
								  LessonListViewController.this.lessonIndex * 10 + 10);
						// If two rows share a sort number, the later row replaces the earlier one
						// in the map, but both stay in the lessons vector.
						lessonsBySortNo = new HashMap<String, String[]>();
						int lessonCount = LessonListViewController.this.lessons.size();
						for (int i = 0; i < lessonCount; i++) {
							String[] lesson = LessonListViewController.this.lessons.get(i);
							lessonsBySortNo.put(lesson[3], lesson);
						}
						getActivity().getDatabaseAccessor().loadAllProgressValue(lessonsBySortNo,learningLanguageCode, 
										LessonListViewController.this.lessonIndex * 10 + 1,
										LessonListViewController.this.lessonIndex * 10 + 10);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {

						if(LessonListViewController.this.isLandscape()){

							// Landscape uses the resource value minus 2 with a floor of 3;
							// portrait uses minus 1 with a floor of 2. A resource value of 4 gives
							// 3 columns in both; 6 gives 4 in landscape and 5 in portrait.
							int numColumns = getResources().getInteger(R.integer.number_of_column_main_menu) - 2;
							numColumns = Math.max(3, numColumns);
							gridView.setNumColumns(numColumns);
						}
						else
						{	
							int numColumns = getResources().getInteger(R.integer.number_of_column_main_menu)-1;
							numColumns = Math.max(2, numColumns);
							gridView.setNumColumns(numColumns);
						}
						
						gridView.setAdapter(adapter);
						
						// A value above zero sizes a curved-arrow icon to that percent of the
						// button height; zero or less leaves the button without the icon.
						int percent = getActivity().getResources().getInteger(R.integer.button_drawable_precent);

						spinnerProgressDialog.dismiss();
						
						if( percent > 0) {

							// Posting to the button defers the sizing until the button has been
							// laid out, since before layout getHeight can return 0.
							lessonIndexButton.post(new Runnable() {
								
								@Override
								public void run() {
									// Multiplying before dividing keeps integer precision. A
									// height of 120 and 50 percent gives 6000/100 = 60, so the
									// arrow becomes 60 by 60.
									int height = lessonIndexButton.getHeight() * percent / 100; 
									BitmapDrawable drawable = new BitmapDrawable(getResources(), ImageUtils.getResizeImage(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.curved_arrow),height,height));
									lessonIndexButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

								}
							});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void onPreExecute() {
					// Runs on the UI thread before doInBackground. It creates the spinner that
					// onPostExecute dismisses.
					spinnerProgressDialog = DialogUtils.getProgressDialog(getActivity());
					spinnerProgressDialog.show();
				}

			};

			asyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void email() {
		
		try {
			// The send intent carries the fixed recipients and subject with an empty body, and is
			// shown through a chooser titled "Email:".
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(Intent.EXTRA_EMAIL  , Constants.RECIPIENTS);
			i.putExtra(Intent.EXTRA_SUBJECT, StringUtils.getStringEmailSubject());
			i.putExtra(Intent.EXTRA_TEXT   , "");
			i.setType("vnd.android.cursor.dir/email");
			getActivity().startActivity(Intent.createChooser(i, "Email:"));
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}

	private void openMarket() {

		try {
			final String appPackageName = getActivity().getPackageName();
			Intent rateIntent = new Intent(Intent.ACTION_VIEW);
			// Targets this app's own package on the store through the market scheme. If no
			// activity handles that URI, startActivity throws, and the exception is only printed.
			rateIntent.setData(Uri.parse("market://details?id=" + appPackageName));
			getActivity().startActivity(rateIntent);
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	private void showEmailRequest() {
		// The first listener dismisses and opens the email chooser; the second only dismisses.
		DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringEmailRequest(), new DialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				email();
				
			}
		},new DialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				
			}
		});
	}
	
	
	@SuppressWarnings("deprecation")
	private void showRatingCheckOptions() {
		
		// Reset so a value from an earlier showing does not carry over. If the user never touches
		// the bar, it stays 0 and OK leads to the email request.
		this.ratingValue = 0;
		
		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
		dialog.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.rd_rating_check, null ));
		
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Not cancelable, so the back key does not close it. Only one of the three buttons below
		// dismisses it.
		dialog.setCancelable(false);
		
		final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.rating_bar);
		
		ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar1, float rating, boolean fromUser) {
				ratingValue = rating;
				
			}
		});
		
		Button btn = (Button) dialog.findViewById(R.id.ok_button);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v1) {
			
				dialog.dismiss();
				// Stores the flag as false before branching, so the rating prompt is not shown
				// again whichever path follows.
				Utils.putValue(getActivity(), Constants.KEY_RATING_ENABLED, false);
				
				// A rating of 4.5 or 5 leads to the market request, while 4.0 or lower, including
				// an untouched bar at 0, leads to the email request.
				if(ratingValue >= 4.5) {
					showRatingInMarketRequest();
				} else {
					
					showEmailRequest();
				}
			}
		});
		
		// Ask later only dismisses and leaves the flag unchanged, so the prompt can return at the
		// next configured count.
		btn = (Button) dialog.findViewById(R.id.ask_later_button);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		
		btn = (Button) dialog.findViewById(R.id.never_ask_button);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Utils.putValue(getActivity(), Constants.KEY_RATING_ENABLED, false);
				
			}
		});
		
		
		dialog.show();
		
	}

	private void showRatingInMarketRequest() {

		DialogUtils.showAlertMessage(getActivity(), StringUtils.getStringRatingMarketRequest(), new DialogUtils.OnDialogButtonClickListener() {

			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				openMarket();

			}

		}, new DialogUtils.OnDialogButtonClickListener() {

			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();

			}


		});

		
	}
	
	private void showShareOptions() {
		
		// Unlike the other prompts, this passes explicit share and cancel labels for the two
		// buttons.
		DialogUtils.showAlertMessage(getActivity(), getString(R.string.message_share_request), new DialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				// Plain-text share of the share message through a chooser titled with the share
				// string.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, StringUtils.getStringShareMessage());
				getActivity().startActivity(Intent.createChooser(intent, getString(R.string.share)));
							
			}
		}, new DialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				
			}
		}, getString(R.string.share), getString(R.string.cancel));
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		try {
			if(this.isLandscape()) {
				// Same column rule as onPostExecute, so both places must change together to keep
				// rotation and first load consistent.
				int numColumns = getResources().getInteger(R.integer.number_of_column_main_menu) - 2;
				numColumns = Math.max(3, numColumns);
				this.gridView.setNumColumns(numColumns);
			} else {
				int numColumns = getResources().getInteger(R.integer.number_of_column_main_menu)-1;
				numColumns = Math.max(2, numColumns);
				this.gridView.setNumColumns(numColumns);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	protected void onListItemClick(int position) {
		try {

			// Writes into the same bundle passed to the constructor, which is then handed to the
			// next controller, so values from earlier taps are overwritten rather than cleared.
			args.putInt(LIST_INDEX_KEY, position);
			
			args.putString(LESSON_ID_KEY, lessons.get(position)[0]);
			args.putString(LESSON_WORD_KEY, lessons.get(position)[2]);
			args.putString(LESSON_SORT_NO_KEY, lessons.get(position)[3]);
			// The category name is the same element 2 that is stored under LESSON_WORD_KEY.
			args.putString("KEY_CATEGORY_NAME", lessons.get(position)[2]);
			this.pushViewController(new LessonOptionsViewController(getTabRootManager(), args));

		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
			try {
				// Runs loadAllProgressValue again over the same map and range, then notifies the
				// adapter so every rating bar is redrawn from element 5.
				AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {
					
					@Override
					protected String doInBackground(String... params) {
						try {
							
							getActivity().getDatabaseAccessor().loadAllProgressValue(lessonsBySortNo,learningLanguageCode, 
											LessonListViewController.this.lessonIndex * 10 + 1,
											LessonListViewController.this.lessonIndex * 10 + 10);
							
						} catch (Exception e) {
						
							e.printStackTrace();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(String result) {
						try {
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							
							e.printStackTrace();
						}
						
					}
				};
				asyncTask.execute();
			} catch (Exception e) {
				
				e.printStackTrace();
			}

		
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			// Only the font factor key is handled. lessonTitleTextSize is read by getView, so the
			// adapter is told to redraw.
			if(Constants.KEY_FONT_FACTOR_OTHERS.equals(key)) {

				// The factor is applied to the stored base sizes rather than to current sizes, so
				// repeated changes do not compound.
				float factor = getActivity().getOtherTextFontSizeFactor();
				this.lessonIndexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSizeButtonDefault*factor);
				this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize3*factor);
				this.tvChooseACategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize2*factor);

				this.lessonTitleTextSize= textSize1*factor;
				this.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the outer controller's lessons vector and lessonTitleTextSize directly, so it has no
	 * data of its own beyond the inflater.
	 */
	public class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);

		}


		public int getCount() {
			return LessonListViewController.this.lessons.size();
		}

		public Object getItem(int position) {
			// Returns element 1 of the lesson; cell rendering does not use it.
			return LessonListViewController.this.lessons.get(position)[1];
		}

		public long getItemId(int position) {
			// Every row reports id 0. Clicks are identified by the position captured in getView.
			return 0;
		}


		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			String imagePath; 
			// A new cell is inflated only when none is recycled. Its holder is stored as the tag
			// so recycled cells skip the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.rd_lesson_list_content, null);
				holder = new ViewHolder();
				
				holder.image = (ImageView) convertView.findViewById(R.id.lesson_image);
				
				holder.lessonTitle = (TextView) convertView.findViewById(R.id.lesson_label);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
				
				convertView.setTag(holder);
				convertView.setClickable(true);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				
				// The image number comes from the group and position, not from the lesson's sort
				// number. lessonIndex 0 at position 4 gives "5", which becomes lesson/005.jpg;
				// lessonIndex 12 at position 3 gives "124", which becomes lesson/124.jpg.
				final String id = Integer.toString(LessonListViewController.this.lessonIndex * 10 + position + 1);
				
				// Asset images are named with a zero-padded three-digit number.
				if(id.length() == 1)
					imagePath = "lesson/"+"00"+id+".jpg";
				else if(id.length() == 2)
					imagePath = "lesson/"+"0"+id+".jpg";
				else
					imagePath = "lesson/"+id+".jpg";
				
				// The bitmap is decoded from assets on every bind. A failure is caught here, so
				// the title and rating below are still set.
				Bitmap bmp = Utils.getBitmapFromAsset(LessonListViewController.this.getActivity(), imagePath);
				
				holder.image.setImageBitmap(bmp);
				holder.image.setScaleType(ScaleType.FIT_XY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				
				holder.lessonTitle.setTypeface(Utils.getTypeface());
				holder.lessonTitle.setText(LessonListViewController.this.lessons.get(position)[2]);
				
				// Replaced on each bind so a recycled cell reports its current position, not the
				// one it was first created for.
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onListItemClick(position);
						
						
					}
				});
				
				
				holder.lessonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, lessonTitleTextSize);
				
				// Element 5 must parse as an int. A non-numeric value throws
				// NumberFormatException, which is caught after the title has already been set.
				holder.ratingBar.setProgress(Integer.parseInt(LessonListViewController.this.lessons.get(position)[5]));
				
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}

			return convertView;
		}
		
		/**
		 * Holds the three child views of one cell, stored in the cell's tag.
		 */
		class ViewHolder {
			ImageView image;
			TextView lessonTitle;
			RatingBar ratingBar;
		}
	}

}
