/*
 * Password-reset screen that inflates its layout, keeps the email field and gives the retrieve
 * button an EmailSendClickListener holding this view. The back button gets no listener here;
 * getBackButton exposes it for the parent to wire. The constructor does not set progressDialog,
 * cloudQueue, retrieveTask or email.
 */
package com.lorbemex.suv.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.cloud.CloudRequestQueue;
import com.lorbemex.suv.storage.AppSettings;

/**
 * 重置密码
 *
 */
public final class RetrievePasswordView  extends RelativeLayout{

	Context context;
	ProgressDialog progressDialog;
	CloudRequestQueue cloudQueue;
	PasswordRetrieveTask retrieveTask;
    AppSettings settings;
    String email;
	private Button retrieveButton;
	EditText emailInput;
	private Button backButton;
	
	public RetrievePasswordView(Context context){
		super(context);
		this.context=context;
		settings = new AppSettings(this.context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.retrieve_password, this);
		
		emailInput=(EditText)findViewById(R.id.email);
		backButton = (Button) findViewById(R.id.retrieve_back_btn);
		retrieveButton = (Button) findViewById(R.id.retrieve);
		retrieveButton.setOnClickListener(new EmailSendClickListener(this));
	}
	
	public Button getBackButton(){
		return backButton;
	}
}
