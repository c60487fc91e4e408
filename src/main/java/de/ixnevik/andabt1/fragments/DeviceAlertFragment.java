package de.ixnevik.andabt1.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.ixnevik.andabt1.R;

/**
 * Dialog that names one device by its number, counted from one.
 */
public class DeviceAlertFragment extends DialogFragment {

	// The index travels in the arguments, which the framework keeps when it recreates the dialog
	// through the no-argument constructor.
	public DeviceAlertFragment(){
	}
	public DeviceAlertFragment(int index){
		Bundle arguments = new Bundle();
		arguments.putInt("deviceIndex", index);
		setArguments(arguments);
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
       
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialogfragment_alert, null);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        
        ((TextView)rootView.findViewById(R.id.device)).setText("BiteIndicator "+(getArguments().getInt("deviceIndex")+1));
        
        ((RelativeLayout)rootView.findViewById(R.id.dialogAlert)).setOnClickListener(new DeviceAlertClickListener(this));
        builder.setView(rootView);
        
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
	
}
