package com.telrator.nepal.khabar.helper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Parcelled as a single string of "name=value::::" pairs, built by reflection over the String
 * fields.
 */
public class News implements Parcelable, Serializable {
	private static final long serialVersionUID = 684522547299058168L;

	public String title = "";
	public String link = "";
	public String pubDate = "";
	public String description = "";
	public String imageUrl = "";
	public String updatedDate = "";
	public String newsSource = "";
	public String language = "";
	public String category = "";

	public int someNum = 0;

	public String detail = "";
	public String newscontent;
	public String imageCaptionText = "";
	public String articleWriter = "";
	public Boolean isChecked = false;
	public String newsCategory = "";
	public String id;
	/**
	 * used to check whether detail info of news has been loaded
	 */
	public Boolean isDetailLoaded = false;
	public long dbId = -1;

	public News() {
	}

	public News(String id, String newsContent, String imageUrl) {
		this.id = id;
		this.newscontent = newsContent;
		this.imageUrl = imageUrl;

	}

	/**
	 * newsInfo needs at least three entries: id, title and description, in that order.
	 */
	public News(String[] newsInfo) {
		this.id = newsInfo[0];
		this.title = newsInfo[1];
		this.description = newsInfo[2];
	}

	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
		@Override
		public News createFromParcel(Parcel in) {
			News ret = new News();
			String values = in.readString();

			Field[] myField = ret.getClass().getFields();
			for (Field field : myField) {
				try {
					// Checked by declared type, so fields whose default is null, such as id and
					// newscontent, are restored too.
					if (field.getType() == String.class) {

						String obtainedValue = getPropertyValue(values, field.getName());
						// An empty value leaves the field at its initial default.
						if (!TextUtils.isEmpty(obtainedValue)) {
							field.set(ret, obtainedValue);
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			}

			return ret;
		}

		@Override
		public News[] newArray(int i) {
			return null;
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		StringBuilder fieldValue = new StringBuilder();

		// Only String fields holding non-blank text are written. someNum, isChecked,
		// isDetailLoaded, dbId and null fields come back at their defaults.
		Field[] myField = getClass().getDeclaredFields();

		for (Field field : myField) {
			try {
				Object whatsReturned = field.get(this);
				if (whatsReturned instanceof String) {
					String returnedValue = (String) whatsReturned;
					if (!TextUtils.isEmpty(returnedValue.trim())) {
						fieldValue.append(field.getName() + "=" + whatsReturned + "::::");
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}

		dest.writeString(fieldValue.toString());
	}

	/**
	 * Returns the text after the first "keyName=" that starts a pair, up to the next "::::". For
	 * example, "title=A::::link=B::::" with "link" gives "B", and "link=http://x/?id=7::::" with
	 * "id" gives an empty string, as does an absent key.
	 */
	public static String getPropertyValue(String setting, String keyName) {

		String pairStart = "::::" + keyName + "=";
		setting = "::::" + setting;
		int startIndex = setting.indexOf(pairStart);
		String result;
		if (startIndex != -1) {
			result = setting.substring(startIndex + pairStart.length());
			result = result.substring(0, result.indexOf("::::"));
		} else {
			result = "";
		}
		return result;
	}
}
