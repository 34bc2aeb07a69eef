/*
 * Builds the rules dialog through the nested Builder. After the title and message are set,
 * create() inflates b2_home_night_dialog, fills its two texts, makes the close button dismiss the
 * dialog and sets the layout as content with no title bar. The caller shows the dialog it returns.
 */
package cn.mivarex.ecmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.mivarex.ecmobile.R;

/**
 * The night auction's rules box: a title, a message and a close button.
 */
public class B2_Home_Night_DialogView extends Dialog {

	public B2_Home_Night_DialogView(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public B2_Home_Night_DialogView create() {
			final B2_Home_Night_DialogView dialog = new B2_Home_Night_DialogView(context);
			// requestWindowFeature has to run before setContentView, or Android throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// If no title or message was set, the value is null, and setText shows it as empty
			// text.
			View layout = LayoutInflater.from(context).inflate(
					R.layout.b2_home_night_dialog, null);
			((TextView) layout.findViewById(R.id.night_dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.night_dialog_message)).setText(message);
			layout.findViewById(R.id.night_dialog_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
