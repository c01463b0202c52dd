/*
 * Pairs a title string with a url field typed as the generated R.string class; both setters store
 * their values unchanged.
 */
package com.selritra.vicam.bean;

import com.selritra.vicam.R;

public class Classbean {
		private String tv_title;
		private R.string url;
		public String getTv_title() {
			return tv_title;
		}
		public void setTv_title(String tv_title) {
			this.tv_title = tv_title;
		}
		public R.string getUrl() {
			return url;
		}
		public void setUrl(R.string url) {
			this.url = url;
		}
	

		
}
