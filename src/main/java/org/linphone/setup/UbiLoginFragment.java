/*
 * Collects a username and password and either hands them to SetupActivity's login or sends them as
 * login or register messages over a socket connection. Clicking the apply image starts a login
 * against a fixed server address and port, and clicking the underlined text switches to
 * registration. loginRequest and registerRequest each build a fresh SocketConnection with
 * createConnection, run it on a new thread, and then send a packed request tagged with an ID from
 * generateID. mSocketConnection is the shared state: createConnection replaces it and
 * closeConnection detaches and clears it. Received data is passed to ResponseFactory by protocol
 * number, and the connect and send-failure callbacks do nothing.
 */
package org.linphone.setup;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.pack.message.LoginRequest;
import com.calvodor.pack.message.RegisterRequest;
import com.calvodor.pack.message.ResponseFactory;
import com.calvodor.socket.Callback;
import com.calvodor.socket.SendData;
import com.calvodor.socket.SocketConnection;
import com.calvodor.util.Tools;

import java.io.IOException;

/**
 * Login fragment.
 */
public class UbiLoginFragment extends Fragment implements View.OnClickListener, Callback {
    /**
     * Current connection, or null before the first request and after closeConnection.
     */
    private SocketConnection mSocketConnection = null;
    private EditText login, password;
    private ImageView apply;
    private TextView regTV;
    /**
     * Last sequence number handed out; generateID increments it before returning, so the first ID
     * is one above this start value.
     */
    private int messageId = 0x123456;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_ubi_login, container, false);
        login = (EditText) view.findViewById(R.id.setup_username);
        password = (EditText) view.findViewById(R.id.setup_password);
        
        apply = (ImageView) view.findViewById(R.id.setup_apply);
		apply.setOnClickListener(this);
        
		regTV = (TextView) view.findViewById(R.id.reg_tv);
		// setFlags replaces every paint flag with underline only, rather than adding underline to
		// the existing flags.
		regTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		regTV.setOnClickListener(this);
		
		// When this boolean resource is true, the setup_apply_button view is set to GONE, so it
		// takes no layout space.
		if(getResources().getBoolean(R.bool.setup_use_linphone_as_first_fragment)) {
			view.findViewById(R.id.setup_apply_button).setVisibility(View.GONE);
		}

        return view;
    }
    
    /**
     * Both fields must be non-empty; then the loading dialog is shown and the credentials and the
     * account-validation flag go to SetupActivity, otherwise only a toast is shown.
     */
    public void UbiLogIn() {
		if (login.getText() != null && login.length() > 0 && password.getText() != null && password.length() > 0) {
			Tools.showLoadingDialog(getActivity());
			SetupActivity.instance().UbiLogIn(login.getText().toString(), password.getText().toString(),
											  getResources().getBoolean(R.bool.setup_account_validation_mandatory));
		} else {
			Toast.makeText(getActivity(), getString(R.string.first_launch_no_login_password), Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Same checks and flow as UbiLogIn(), but the given server domain and port are also forwarded.
     */
    public void UbiLogIn(String serverDomain, int serverPort) {
		if (login.getText() != null && login.length() > 0 && password.getText() != null && password.length() > 0) {
			Tools.showLoadingDialog(getActivity());
			SetupActivity.instance().UbiLogIn(login.getText().toString(), password.getText().toString(),
											  getResources().getBoolean(R.bool.setup_account_validation_mandatory),
											  serverDomain, serverPort);
		} else {
			Toast.makeText(getActivity(), getString(R.string.first_launch_no_login_password), Toast.LENGTH_LONG).show();
		}
	}
    
    @Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.setup_apply) {
			// Apply uses this two-argument overload with a fixed address and port, not the
			// no-argument one.
			UbiLogIn("192.168.0.17", 5060);
		}
		if (id == R.id.reg_tv) {
			SetupActivity.instance().goRegister();
		}
	}
	
	/**
	 * Synchronized so that concurrent callers get distinct IDs. From 0x7FFFFFFD the increment
	 * gives 0x7FFFFFFE, which hits the bound and resets, so 0x123456 is returned and IDs stay
	 * positive.
	 */
	private synchronized int generateID() {
		messageId ++;
		if (messageId >= 0x7FFFFFFE)
			messageId = 0x123456;
		return messageId;
	}

	public void loginRequest() {
		if (login.getText() != null && login.length() > 0 && password.getText() != null && password.length() > 0) {
			
			// createConnection assigns mSocketConnection before the thread starts, so the send
			// below goes through this new connection while it runs on the new thread.
			Thread t = new Thread(createConnection());
			t.start();
			
			LoginRequest loginRequest = new LoginRequest(1, login.getText().toString(), password
					.getText().toString(), UbiApplication.getDeviceId_2(), "2", JPushInterface
					.getRegistrationID(UbiApplication.getInstance().getApplicationContext()));
			// The same ID is copied into packet.messageId, so the request and its packet share one
			// sequence number.
			loginRequest.messageSeq = generateID();
			SendData packet = new SendData();
			packet.isSuccessed = false;
			packet.messageId = loginRequest.messageSeq;
			packet.protocolNo = loginRequest.protocalVersion;
			try {
				// If pack throws IOException, nothing is sent and the error is only printed.
				packet.data = loginRequest.pack();
				if (mSocketConnection != null) {
					mSocketConnection.sendData(packet);
				} else {
					Log.e("mSocketConnection", "mSocketConnection null!\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.first_launch_no_login_password),
						   Toast.LENGTH_LONG).show();
		}
	}
	
	public void registerRequest() {
		if (login.getText() != null && login.length() > 0 && password.getText() != null && password.length() > 0) {
			
			Thread t = new Thread(createConnection());
			t.start();
			
			// Only the username (as the phone) and password are filled in; every other field is an empty string.
			RegisterRequest registerRequest = new RegisterRequest("", password.getText().toString(), "", login.getText().toString(), "");
			// Same packet building and sending as in loginRequest.
			registerRequest.messageSeq = generateID();
			SendData packet = new SendData();
			packet.isSuccessed = false;
			packet.messageId = registerRequest.messageSeq;
			packet.protocolNo = registerRequest.protocalVersion;
			try {
				packet.data = registerRequest.pack();
				if (mSocketConnection != null) {
					mSocketConnection.sendData(packet);
				} else {
					Log.e("mSocketConnection", "mSocketConnection null!\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.first_launch_no_login_password),
						   Toast.LENGTH_LONG).show();
		}
	}
    
	/**
	 * Precondition: a connection exists, since mSocketConnection is used here without a null
	 * check.
	 */
	public void closeConnection() {
		mSocketConnection.setCallback(null);
		mSocketConnection.disconnect(false);
		mSocketConnection = null;
	}
	
	/**
	 * Any earlier connection is detached and disconnected first, so only the newest connection has
	 * this fragment as its callback. The new one has auto-reconnect enabled.
	 */
	public SocketConnection createConnection() {
		if (mSocketConnection != null) {
			mSocketConnection.setCallback(null);
			mSocketConnection.disconnect(false);
		}
		mSocketConnection = new SocketConnection(getActivity(), "www.chat-service.example", 5120, 30000);
		mSocketConnection.setAutoReconnect(true);
		mSocketConnection.setCallback(this);

		return mSocketConnection;
	}
    
	/**
	 * Connection and send outcomes are ignored, so the user gets no feedback from these callbacks.
	 */
	@Override
	public void onConnectSuccessed() {
	}

	@Override
	public void onConnectFailed() {
	}

	@Override
	public void onSendFailed(int messageID) {
	}

	/**
	 * Each packet is first passed to ResponseFactory as 4098 whatever its protocol number. Packets
	 * numbered 4100 or 4098 are then parsed again with their own number, and 4098 is also logged
	 * as register success. The results of create are discarded.
	 */
	@Override
	public void onRecvData(byte[] data, int messageID, int protocolNo) {
		Log.d("ubi", "onRecvData!");
		
		ResponseFactory.create(data, 4098);
		if (4100 == protocolNo) {
			ResponseFactory.create(data, protocolNo);
		}
		
		if (4098 == protocolNo) {
			Log.d("ubi", "register success!");
			ResponseFactory.create(data, protocolNo);
		}
	}
}
