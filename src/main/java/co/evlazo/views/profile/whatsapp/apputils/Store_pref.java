/*
 * Stores user profile fields and feature flags in one private SharedPreferences file. Each setter
 * takes a fresh editor through open_editor, writes one key and commits it synchronously, ignoring
 * the returned success flag. Each getter reads the same key and returns "" for strings or false
 * for flags when nothing is stored. Keys must match exactly between a setter and its getter. The
 * misspelt "profilr_image_url" is the stored key, and renaming it would hide values saved earlier.
 */
package co.evlazo.views.profile.whatsapp.apputils;

import android.content.Context;
import android.content.SharedPreferences;

public class Store_pref {

	SharedPreferences pref_master;
	/**
	 * Reassigned by every setter before use, so no pending edits carry over between calls.
	 */
	SharedPreferences.Editor editor_pref_master;
	Context context;


	public Store_pref(Context con) {
		this.context = con;
		// Every instance opens the same named file in private mode, so all instances read and
		// write the same values.
		this.pref_master = con.getSharedPreferences("Live_Streming_App_pref",
				Context.MODE_PRIVATE);
	}

	// for open Editor
	public void open_editor() {
		this.editor_pref_master = this.pref_master.edit();
	}

	// for set user_profile id
	public void set_user_profile_id(String profile_id) {
		open_editor();
		editor_pref_master.putString("profile_id", profile_id);
		// commit writes to disk before returning, so it blocks the calling thread. A getter called
		// afterwards sees the new value.
		editor_pref_master.commit();
	}

	// for get user_profile id
	public String get_profile_id() {
		return pref_master.getString("profile_id", "");
	}

	// for set user_name
	public void set_user_name(String user_name) {
		open_editor();
		editor_pref_master.putString("user_name", user_name);
		editor_pref_master.commit();
	}

	// for get user_name
	public String get_user_name() {
		return pref_master.getString("user_name", "");
	}
	// for set profile image url
		public void set_user_profilr_image_url(String image_url) {
			open_editor();
			editor_pref_master.putString("profilr_image_url", image_url);
			editor_pref_master.commit();
		}

		// for get profile image url
		public String get_profilr_image_url() {
			return pref_master.getString("profilr_image_url", "");
		}
 
	// for set user_email
	public void set_user_email(String user_email) {
		open_editor();
		editor_pref_master.putString("user_email", user_email);
		editor_pref_master.commit();
	}

	// for get user_email
	public String get_user_email() {
		return pref_master.getString("user_email", "");
	}

	// for set user_id
	public void set_user_id(String user_id) {
		open_editor();
		editor_pref_master.putString("user_id", user_id);
		editor_pref_master.commit();
	}

	// for get user_id
	public String get_user_id() {
		return pref_master.getString("user_id", "");
	}
	
	public void setIsrated(Boolean israted){
		open_editor();
		editor_pref_master.putBoolean("israted", israted);
		editor_pref_master.commit();
	}
	public Boolean getIsrated() {
		// Returns a boxed Boolean that is never null here, because the lookup falls back to false.
		return pref_master.getBoolean("israted", false);
	}
	
	public void setAds(Boolean ads){
		open_editor();
		editor_pref_master.putBoolean("ads", ads);
		editor_pref_master.commit();
	}
	public Boolean getAds() {
		return pref_master.getBoolean("ads", false);
	}

	public void setVisited(Boolean isvisited){
		open_editor();
		editor_pref_master.putBoolean("visited", isvisited);
		editor_pref_master.commit();
	}
	public Boolean isVisited() {
		return pref_master.getBoolean("visited", false);
	}
	
	public void setVisitor(Boolean isvisitor){
		open_editor();
		editor_pref_master.putBoolean("visitor", isvisitor);
		editor_pref_master.commit();
	}
	public Boolean isVisitor() {
		return pref_master.getBoolean("visitor", false);
	}
	
	public void setAdmire(Boolean isadmire){
		open_editor();
		editor_pref_master.putBoolean("admire", isadmire);
		editor_pref_master.commit();
	}
	public Boolean isAdmire() {
		return pref_master.getBoolean("admire", false);
	}
	
	public void setisFBShare(Boolean isfbshare){
		open_editor();
		editor_pref_master.putBoolean("isfbshare", isfbshare);
		editor_pref_master.commit();
	}
	public Boolean getisFBShare() {
		return pref_master.getBoolean("isfbshare", false);
	}
	
}
