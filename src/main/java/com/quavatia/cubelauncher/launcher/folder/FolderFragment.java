/*
 * Shows the apps stored in one folder as a floating panel placed near a touched point, and lets
 * the user launch an app, drag one out of the folder onto the home screen, or rename the folder.
 * onCreateView reads the folder name, touch point and last home grid position from the arguments,
 * sizes and positions the panel and loads the folder's apps through MyFolder; loadView then wires
 * the grid, drag and name listeners. Tapping the background, dropping an app or ending a drag
 * rebuilds the home screen fragment under the tag "homescreenfragment" with the saved grid
 * position and removes the fragment tagged "folderfragment".
 */
package com.quavatia.cubelauncher.launcher.folder;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.homescreen.AppDetail;
import com.quavatia.cubelauncher.launcher.homescreen.AppLoader;
import com.quavatia.cubelauncher.launcher.homescreen.HomeScreenActivity;

import java.util.List;

public class FolderFragment extends Fragment implements OnClickListener
{
	Context context = null;
	ListView lv;
	GridView gv;
	List<AppDetail> apps;
	RelativeLayout rlFolderBackground;
	LinearLayout llFolderView;
	EditText etFolderName;
	String folderName  ="";
	MyFolder myFolder;
	AppLoader appLoader;
	/**
	 * Grid position handed to every rebuilt home screen fragment; stays 0 when the arguments lack
	 * it.
	 */
	int lastKnownHomeGridPos = 0;
	/**
	 * Set by a long click and consumed by the next touch event on the grid, which starts the drag.
	 */
	boolean iconLongClicked = false;
	/**
	 * Adapter position of the dragged app, written when the drag starts and read again on drop to
	 * pick the app added to favourites.
	 */
	int position = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_folder_view, container, false);
		context = getActivity();
		appLoader = new AppLoader(getActivity(), false);
		
		lv = view.findViewById(R.id.lvFolderItems);
		gv= view.findViewById(R.id.gvFolderView);
		gv.setBackgroundColor(Color.WHITE);
		// Arguments must be set before the view is created, because the folder name, x and y are
		// read here without a null check.
		folderName = this.getArguments().getString("foldername");
		
		etFolderName = view.findViewById(R.id.etFolderName);
		etFolderName.setText(folderName);
		
		llFolderView = view.findViewById(R.id.llFolderView);
		
		rlFolderBackground = view.findViewById(R.id.rlFolderBackground);
		rlFolderBackground.setOnClickListener(this);
		
		
		lv.setBackgroundColor(Color.WHITE);
		
		
		etFolderName.setBackgroundColor(Color.WHITE);
		
		RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int x = this.getArguments().getInt("x");
		int y = this.getArguments().getInt("y");
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int displayWidth = size.x;
		int displayHeight = size.y;
	
		// The panel is half the display width and a quarter of its height.
		int factorX = 2;
		int factorY = 4;
		
		// place the folder view around the touched point, clamped to the top/left screen edges
		frameLayoutParams.width = (displayWidth/factorX);
		frameLayoutParams.height = (displayHeight/factorY);
		// The panel is centred horizontally on x with its bottom edge at y, and a side that would
		// start off-screen is pinned to 0. On a 1080x1920 display the panel is 540x480, so x=800,
		// y=1000 gives margins 530, 520, while x=200, y=300 gives 0, 0. When an offset is exactly
		// 0 no branch matches and the margins stay at their default of 0.
		if(x - (displayWidth/factorX)/2 > 0 && y - (displayHeight/factorY) > 0)
		{
			 frameLayoutParams.setMargins(x - (displayWidth/factorX)/2, y - (displayHeight/factorY), 0, 0);
		}else if(x - (displayWidth/factorX)/2 < 0 && y - (displayHeight/factorY) > 0)
		{
			 frameLayoutParams.setMargins(0, y - (displayHeight/factorY), 0, 0);
		}else if(x - (displayWidth/factorX)/2 > 0 && y - (displayHeight/factorY) < 0)
		{
			 frameLayoutParams.setMargins(x - (displayWidth/factorX)/2, 0, 0, 0);
		}else if(x - (displayWidth/factorX)/2 < 0 && y - (displayHeight/factorY) < 0)
		{
			 frameLayoutParams.setMargins(0, 0, 0, 0);
		}
		
		llFolderView.setLayoutParams(frameLayoutParams);
		
		myFolder = new MyFolder(context);
		// apps may be null; loadView then skips the grid setup but still wires the background and
		// name listeners.
		apps = myFolder.getFolderAppDetailAppsList(folderName, context);
		Bundle args = getArguments();
		if (args != null) {
			lastKnownHomeGridPos = args.getInt("lastknownhomegridpos", 0);
		}
		loadView();
		
		return view;
	}
	
	private void loadView() {
		
		if(apps != null)
		{
			// Binds each folder app to a grid cell, showing its icon as the background and its
			// label in black, and reuses convertView when one is given.
			ArrayAdapter<AppDetail> adapter = new ArrayAdapter<AppDetail>(context,R.layout.grid_app_item, apps) {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					if (convertView == null) {
						convertView = getActivity().getLayoutInflater().inflate(R.layout.grid_app_item, parent,false);
					}				
					
					ImageView ivIcon = convertView.findViewById(R.id.iv_Grid_item_app_icon);
					TextView tvLabel = convertView.findViewById(R.id.tv_grid_item_app_name);
					
					tvLabel.setTextColor(Color.BLACK);
					ivIcon.setBackground(apps.get(position).icon);
					tvLabel.setText(apps.get(position).label);
			
					return convertView;
				}
				
				@Override
				public int getCount() {
					return apps.size();
				}
			
				@Override
				public AppDetail getItem(int position) {
					return apps.get(position);
				}
			
				@Override
				public long getItemId(int position) {
					// Every item reports id 0; the listeners here look items up by position
					// instead.
					return 0;
				}
				
			};
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			    @Override
			    public void  onItemClick(AdapterView<?> parent, final View view, int position, long id) 
			    {
			        // name holds the package name. getLaunchIntentForPackage returns null for a
			        // package with no launcher activity, which is then not launched.
			        Intent i = context.getPackageManager().getLaunchIntentForPackage(apps.get(position).name.toString());
			        if (i != null) {
			            startActivity( i);
			        }
			        // The folder fragment is removed after every click, whether or not an app was
			        // launched.
			        removeFolder();
			    }
			});
			
			gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			    @Override
			    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			    	// Returning true consumes the long click; the drag itself starts on the next
			    	// touch event, where pointer coordinates are available.
			    	iconLongClicked = true;
			        return true;
			    }
			});
			
			gv.setOnTouchListener(new GridView.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(iconLongClicked)
					{
						iconLongClicked = false;
						GridView gv = (GridView) v;
						int iX = (int) event.getX();
						int iY = (int) event.getY();
						
						// pointToPosition gives -1 when the point is not on an item, and then no
						// drag starts. The child index is the position minus the first visible
						// position, so position 7 with first visible 4 is child 3.
						position = gv.pointToPosition( iX, iY );
						if( position > -1 ){
						
						int relativePosition = position - gv.getFirstVisiblePosition();
						View vApp = gv.getChildAt(relativePosition);
						// The clip carries the app's name, which the drop handler reads back as
						// the package to remove from the folder.
						ClipData clipData = ClipData.newPlainText("DragData", apps.get(position).name);
						vApp.startDrag(clipData, new View.DragShadowBuilder(vApp), vApp, 0);
						}
					}
		    		// Returning false lets the grid keep handling the touch as usual.
		    		return false;
				}
			});
		
		}
		
		// Returning true for each event, including ACTION_DRAG_STARTED, keeps the background
		// receiving the later location, drop and end events of the drag started from the grid.
		rlFolderBackground.setOnDragListener(new RelativeLayout.OnDragListener() {
			
			public boolean   onDrag(View v, DragEvent event) {
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					// The panel is hidden for the rest of the drag.
					llFolderView.setVisibility(View.INVISIBLE);

					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					llFolderView.setVisibility(View.INVISIBLE);
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					break;
				case DragEvent.ACTION_DROP:
					ClipData dragdata = event.getClipData();
					// Only the first clip item is read; it holds the name set when the drag
					// started.
					ClipData.Item item = dragdata.getItemAt(0);
					String pName = item.getText().toString();
					
					MyFolder mf = new MyFolder(getActivity());
					mf.removeAppFromFolder(folderName, pName);
					
					// The favourite added is the app at the stored position rather than one looked
					// up by the dropped name, so position must still point at the dragged item.
					appLoader.addFavouriteApp(apps.get(position));
					
					FragmentManager myfragmentManager = getFragmentManager();
					// Any existing home screen fragment is removed first, then a fresh one
					// carrying lastKnownHomeGridPos replaces the content frame under the same tag.
					Fragment myfragHomeScreen = myfragmentManager.findFragmentByTag("homescreenfragment");
					
					if(myfragHomeScreen != null)
						myfragmentManager.beginTransaction().remove(myfragHomeScreen).commit();
					
					myfragHomeScreen = new HomeScreenActivity();
					Bundle mybundle = new Bundle();
					mybundle.putInt("lastknownhomegridpos", lastKnownHomeGridPos);
					myfragHomeScreen.setArguments(mybundle);
					
					removeFolder();
					
					myfragmentManager.beginTransaction()
       	          		.replace(R.id.content_frame, myfragHomeScreen, "homescreenfragment")
       	          		.commit();
					
					break;
				// The system also sends ACTION_DRAG_ENDED after a drop, so this branch runs after
				// ACTION_DROP as well as when a drag is released elsewhere, and rebuilds the home
				// screen each time.
				case DragEvent.ACTION_DRAG_ENDED:
					FragmentManager fragmentManager = getFragmentManager();
					Fragment fragHomeScreen = fragmentManager.findFragmentByTag("homescreenfragment");
					
					if(fragHomeScreen != null)
						fragmentManager.beginTransaction().remove(fragHomeScreen).commit();
					
					fragHomeScreen = new HomeScreenActivity();
					Bundle bundle = new Bundle();
					bundle.putInt("lastknownhomegridpos", lastKnownHomeGridPos);
					fragHomeScreen.setArguments(bundle);
					
					removeFolder();
					
					fragmentManager.beginTransaction()
      	          		.replace(R.id.content_frame, fragHomeScreen, "homescreenfragment")
      	          		.commit();
					break;
				}
					
				return true;
			}
		});
		
		etFolderName.setOnTouchListener(new View.OnTouchListener() {
			  @Override
			  public boolean onTouch(View v, MotionEvent event) {
			      // Touching the name makes it editable as text with a Done action; returning
			      // false lets the EditText handle the touch itself too.
			      etFolderName.setInputType(InputType.TYPE_CLASS_TEXT);
			      etFolderName.setImeOptions(EditorInfo.IME_ACTION_DONE);
			      etFolderName.requestFocus();
			      return false;
			  }
		});
		
		etFolderName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int id, KeyEvent event) 
			{
			    // On Done the field shows folderName, the last accepted name, so a rejected entry
			    // is replaced, and editing stays off until the next touch.
			    if (id == EditorInfo.IME_ACTION_DONE)
			    {
			    	etFolderName.setTextColor(Color.BLACK);
			    	
			    	etFolderName.setText(folderName);
			    	etFolderName.setInputType(InputType.TYPE_NULL);
				  	etFolderName.setImeOptions(EditorInfo.IME_NULL);
			    }
			     return false;
			}
		});
		
		
		etFolderName.addTextChangedListener(new TextWatcher() {
		      public void afterTextChanged(Editable s) {
		       
		      }
		      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		       
		      }
		      public void onTextChanged(CharSequence s, int start, int before, int count) {
		      	// Empty text is ignored and leaves the folder name unchanged.
		      	if(!s.toString().equals(""))
		      	{
		      		boolean hasSameName = false;
		      		
		      		// a name already used by an app is marked red and not applied
		      		for(int i = 0; i < appLoader.getApps().size(); i++)
		      		{
		      			if(appLoader.getApps().get(i).label.equals(s.toString()))
		      			{
		      				etFolderName.setTextColor(Color.RED);
		      			hasSameName = true;
		      			}
		      		}
		      		
		      		// Each accepted change at once renames the folder and its favourites entry,
		      		// which is keyed by FOLDER___ plus the old name, so typing "Work" after "Wor"
		      		// renames "Wor" to "Work". folderName then holds the new name for the next
		      		// change.
		      		if(hasSameName == false)
		      		{
		      			etFolderName.setTextColor(Color.BLACK);
		      			
		      			myFolder.editFolderName(folderName, s.toString());
						appLoader.editFavouriteApp("FOLDER___"+folderName, s.toString());
		      			folderName = s.toString();
		      			
		      			
		      		}
		      		
		      		// Text equal to the current folder name is always shown black, even if an app
		      		// shares that label.
		      		if(folderName.equals(s.toString()))
					{
						etFolderName.setTextColor(Color.BLACK);
					}
		      		
		      	}
		      	
		      	
		      }
		  });
		
	}
	
	/**
	 * Removes the fragment found under the tag "folderfragment", and does nothing when none is
	 * found.
	 */
	public void removeFolder()
	{
		Fragment fragFolder = getFragmentManager().findFragmentByTag("folderfragment");
		if(fragFolder != null)
			getFragmentManager().beginTransaction().remove(fragFolder).commit();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.rlFolderBackground:
			
				// Editing of the name is switched off before the fragments are swapped.
				etFolderName.setEnabled(false);
				etFolderName.setInputType(InputType.TYPE_NULL);
				etFolderName.setImeOptions(EditorInfo.IME_NULL);
				etFolderName.setFocusableInTouchMode(false);
				
				
				
				// The folder and the current home screen fragment are removed in separate
				// transactions, then a new home screen with the saved grid position is placed in
				// the content frame.
				FragmentManager fragmentManager = getFragmentManager();
				Fragment fragFolder = fragmentManager.findFragmentByTag("folderfragment");
				if(fragFolder != null)
					fragmentManager.beginTransaction().remove(fragFolder).commit();
				Fragment fragHomeScreen = fragmentManager.findFragmentByTag("homescreenfragment");
				if(fragHomeScreen != null)
					fragmentManager.beginTransaction().remove(fragHomeScreen).commit();
				
				fragHomeScreen = new HomeScreenActivity();
				Bundle bundle = new Bundle();
				bundle.putInt("lastknownhomegridpos", lastKnownHomeGridPos);
				fragHomeScreen.setArguments(bundle);
				fragmentManager.beginTransaction()
   	          		.replace(R.id.content_frame, fragHomeScreen, "homescreenfragment")
   	          		.commit();
				
				break;
			
			default:
				break;
		}
	}
	
}
