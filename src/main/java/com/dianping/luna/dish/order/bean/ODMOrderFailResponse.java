/*
 * Carries an array of order view id strings, alongside the inherited statusCode, errorDescription,
 * context and present values. It moves them through the archive format via decode and
 * archiveCreator, and through Android Parcels via writeToParcel, the private Parcel constructor
 * and CREATOR. Each value is tagged with a field hash that the readers dispatch on. Unlike the
 * detail response, this class also carries the present flag in both formats. The creator methods,
 * decode and writeToParcel defer to PatchProxy when the static patchRedirect hook is set and
 * reports support.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMOrderFailResponse extends ODMResponse {

	public static ChangeQuickRedirect patchRedirect;
	
	public static final DecodingFactory<ODMOrderFailResponse> archiveCreator = new DecodingFactory<ODMOrderFailResponse>() {

		public static ChangeQuickRedirect patchRedirect;

		@Override
		public ODMOrderFailResponse[] createArray(int size) {
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{size}, this, patchRedirect, false, 1330) ? (ODMOrderFailResponse[]) PatchProxy.accessDispatch(new Object[]{size}, this, patchRedirect, false, 1330) : new ODMOrderFailResponse[size];
		}

		@Override
		public ODMOrderFailResponse createInstance(int size) {
			// 14971 is this class's own hash; any other hash yields an instance marked as not present
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{size}, this, patchRedirect, false, 1331) ? (ODMOrderFailResponse) PatchProxy.accessDispatch(new Object[]{size}, this, patchRedirect, false, 1331) : size == 14971 ? new ODMOrderFailResponse() : new ODMOrderFailResponse(false);
		}

	};
	
	public static final Parcelable.Creator<ODMOrderFailResponse> CREATOR = new Parcelable.Creator<ODMOrderFailResponse>() {

		public static ChangeQuickRedirect patchRedirect;

		@Override
		public ODMOrderFailResponse createFromParcel(Parcel in) {
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1190) ? (ODMOrderFailResponse) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1190) : new ODMOrderFailResponse(in);
		}

		@Override
		public ODMOrderFailResponse[] newArray(int size) {
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{size}, this, patchRedirect, false, 1191) ? (ODMOrderFailResponse[]) PatchProxy.accessDispatch(new Object[]{size}, this, patchRedirect, false, 1191) : new ODMOrderFailResponse[size];
		}

	};
	
	/**
	 * An empty array after either public constructor. readStringArray or createStringArray
	 * replaces it when hash 4682 appears.
	 */
	@SerializedName("orderViewIdList")
	public String[] orderViewIds;

	@Override
	public void decode(Unarchiver unarchiver) throws ArchiveException {

		if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1098)) {
			PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1098);
		} else {
			// Reads pairs until nextFieldHash returns zero or less. present is read with
			// readBoolean here, while parcels carry it as an int. skipValue consumes unknown
			// hashes so the reader stays aligned.
			while (true) {
				int seq;
				seq = unarchiver.nextFieldHash();
				if (seq <= 0) {
					break;
				}
				switch (seq) {
					case 141:
						this.statusCode = unarchiver.readInt();
						break;
					case 2633:
						this.present = unarchiver.readBoolean();
						break;
					case 4682:
						this.orderViewIds = unarchiver.readStringArray();
						break;
					case 22112:
						this.context = unarchiver.readObject(ODMResponseContext.ARCHIVE_CREATOR);
						break;
					case 45472:
						this.errorDescription = unarchiver.readString();
						break;
					default:
						unarchiver.skipValue();
						break;
				}
			}
		}

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dest, flags}, this, patchRedirect, false, 1099)) {
			PatchProxy.accessDispatchVoid(new Object[]{dest, flags}, this, patchRedirect, false, 1099);
		} else {
			// Each value is preceded by its field hash; -1 ends the list
			dest.writeInt(2633);
			// Written as 1 or 0, and read back as true only when the int is exactly 1.
			dest.writeInt(this.present ? 1 : 0);
			dest.writeInt(45472);
			dest.writeString(this.errorDescription);
			dest.writeInt(141);
			dest.writeInt(this.statusCode);
			dest.writeInt(22112);
			dest.writeParcelable(this.context, flags);
			dest.writeInt(4682);
			// writeStringArray pairs with createStringArray in the Parcel constructor. Changing
			// one alone would misalign the values after it.
			dest.writeStringArray(this.orderViewIds);
			dest.writeInt(-1);
		}

	}


	@Override
	public int describeContents() {

		return 0;

	}

	/**
	 * There is no default branch, so writer and reader must list the same five hashes. context is
	 * read with a TargetClassLoader made for ODMResponseContext. Fields missing from the parcel
	 * keep Java defaults, so present would be false.
	 */
	private ODMOrderFailResponse(Parcel in) {

		while (true) {
			int seq = in.readInt();
			if (seq == -1) {
				break;
			}
			switch (seq) {
				case 141:
					this.statusCode = in.readInt();
					break;
				case 2633:
					this.present = in.readInt() == 1;
					break;
				case 4682:
					this.orderViewIds = in.createStringArray();
					break;
				case 22112:
					this.context = (ODMResponseContext) in.readParcelable(new TargetClassLoader(ODMResponseContext.class));
					break;
				case 45472:
					this.errorDescription = in.readString();
					break;
			}
		}

	}

	/**
	 * archiveCreator uses this constructor for hash 14971. context starts as an ODMResponseContext
	 * built with (false, 0) rather than null, and orderViewIds starts as an empty array.
	 */
	public ODMOrderFailResponse() {

		this.present = true;
		this.errorDescription = "";
		this.statusCode = 0;
		this.context = new ODMResponseContext(false, 0);
		this.orderViewIds = new String[0];

	}

	/**
	 * Same defaults as the no-arg constructor, with present taken from the argument.
	 * archiveCreator passes false for any hash other than 14971.
	 */
	public ODMOrderFailResponse(boolean isPresent) {

		this.present = isPresent;
		this.errorDescription = "";
		this.statusCode = 0;
		this.context = new ODMResponseContext(false, 0);
		this.orderViewIds = new String[0];

	}

}
