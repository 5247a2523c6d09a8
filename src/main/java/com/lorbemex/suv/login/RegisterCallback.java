/*
 * Handles the server's reply to a registration sent by RegisterClickListener, closing the panel's
 * dialog and reporting the result by toast, plus a dialog on success.
 */
package com.lorbemex.suv.login;

import android.app.AlertDialog;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

// 注册回调
final class RegisterCallback implements PushSetCallback{

	final RegisterClickListener clickListener;
	
	//构造函数
	 RegisterCallback(RegisterClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    //回调函数
    @Override
    public final void onResponse(CloudResponse response, int errCode) {
    	clickListener.page.progressDialog.cancel();
    	// The response is cast to RegisterRequest, so it must be the request object itself.
    	RegisterRequest request = (RegisterRequest) response;
        
    	// Codes 0, 1 and -1 each choose a message; any other code shows nothing beyond closing the
    	// dialog.
    	if(request.resultCode == 0){
			Toast.makeText(clickListener.page.context, 
					clickListener.page.context.getString(R.string.user_already_exists), Toast.LENGTH_SHORT).show();
		}else if(request.resultCode == 1){
			
			Toast.makeText(clickListener.page.context, 
					clickListener.page.context.getString(R.string.registration_successful), Toast.LENGTH_SHORT).show();
			// Shows the userName snapshot taken at submit; the button is handled by a
			// RegisterConfirmListener built from this callback.
			new AlertDialog.Builder(clickListener.page.context).setTitle(R.string.enroll_succees).setIcon(
	                android.R.drawable.ic_dialog_info).setMessage(clickListener.page.context.getString(R.string.your_account)+ clickListener.page.userName).setPositiveButton(R.string.keep_it_well, new RegisterConfirmListener(this))
	                .show(); 
			
		}else if(request.resultCode == -1){
			Toast.makeText(clickListener.page.context, 
					clickListener.page.context.getString(R.string.check_network), Toast.LENGTH_SHORT).show();
		}
	}
}
