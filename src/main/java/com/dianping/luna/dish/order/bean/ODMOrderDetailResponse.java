/*
 * Holds an order detail payload in content, together with the statusCode, context and
 * errorDescription fields inherited from ODMResponse. It moves these four values through the
 * archive format via decode and archiveCreator, and through Android Parcels via writeToParcel, the
 * private Parcel constructor and CREATOR. Each value is tagged with a field hash that the readers
 * dispatch on. The creator methods, decode and writeToParcel defer to PatchProxy when the static
 * patchRedirect hook is set and reports support.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMOrderDetailResponse extends ODMResponse {

	public static ChangeQuickRedirect patchRedirect;
	
	public static final DecodingFactory<ODMOrderDetailResponse> archiveCreator = new DecodingFactory<ODMOrderDetailResponse>() {

		public static ChangeQuickRedirect patchRedirect;

		@Override
		public ODMOrderDetailResponse[] createArray(int size) {
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{size}, this, patchRedirect, false, 1250) ? (ODMOrderDetailResponse[]) PatchProxy.accessDispatch(new Object[]{size}, this, patchRedirect, false, 1250) : new ODMOrderDetailResponse[size];
		}

		@Override
		public ODMOrderDetailResponse createInstance(int size) {
			// Only this class's own hash (35172) yields an instance
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{size}, this, patchRedirect, false, 1251) ? (ODMOrderDetailResponse) PatchProxy.accessDispatch(new Object[]{size}, this, patchRedirect, false, 1251) : size == 35172 ? new ODMOrderDetailResponse() : null;
		}

	};
	
	public static final Parcelable.Creator<ODMOrderDetailResponse> CREATOR = new Parcelable.Creator<ODMOrderDetailResponse>() {

		public static ChangeQuickRedirect patchRedirect;

		@Override
		public ODMOrderDetailResponse createFromParcel(Parcel in) {
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1395) ? (ODMOrderDetailResponse) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1395) : new ODMOrderDetailResponse(in);
		}

		@Override
		public ODMOrderDetailResponse[] newArray(int size) {
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{size}, this, patchRedirect, false, 1396) ? (ODMOrderDetailResponse[]) PatchProxy.accessDispatch(new Object[]{size}, this, patchRedirect, false, 1396) : new ODMOrderDetailResponse[size];
		}

	};
	
	/**
	 * Null until decode or the Parcel constructor fills it, since the no-arg constructor only
	 * calls super().
	 */
	@SerializedName("content")
	public ODMOrderDetail content;

	@Override
	public void decode(Unarchiver unarchiver) throws ArchiveException {

		if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 973)) {
			PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 973);
		} else {
			// Loops until nextFieldHash returns zero or less. Nested objects are built by the
			// ARCHIVE_CREATOR of their own class, and skipValue consumes unknown hashes so the
			// reader stays aligned.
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
					case 22112:
						this.context = unarchiver.readObject(ODMResponseContext.ARCHIVE_CREATOR);
						break;
					case 22454:
						this.content = unarchiver.readObject(ODMOrderDetail.ARCHIVE_CREATOR);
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

		if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dest, flags}, this, patchRedirect, false, 974)) {
			PatchProxy.accessDispatchVoid(new Object[]{dest, flags}, this, patchRedirect, false, 974);
		} else {
			// Each value is preceded by its field hash; -1 ends the list
			dest.writeInt(141);
			dest.writeInt(this.statusCode);
			dest.writeInt(22112);
			// writeParcelable records the object's class along with its data, and readParcelable
			// in the Parcel constructor needs that to rebuild it. The same pairing holds for
			// content below.
			dest.writeParcelable(this.context, flags);
			dest.writeInt(45472);
			dest.writeString(this.errorDescription);
			dest.writeInt(22454);
			dest.writeParcelable(this.content, flags);
			// Terminator checked by the reading loop of the Parcel constructor.
			dest.writeInt(-1);
		}

	}


	@Override
	public int describeContents() {

		return 0;

	}

	/**
	 * There is no default branch, so this switch must cover exactly the four hashes writeToParcel
	 * writes. Each nested object is read with a SingleClassLoader made for its expected class,
	 * then cast to that class.
	 */
	private ODMOrderDetailResponse(Parcel in) {

		while (true) {
			int seq = in.readInt();
			if (seq == -1) {
				break;
			}
			switch (seq) {
				case 141:
					this.statusCode = in.readInt();
					break;
				case 22112:
					this.context = (ODMResponseContext) in.readParcelable(new SingleClassLoader(ODMResponseContext.class));
					break;
				case 22454:
					this.content = (ODMOrderDetail) in.readParcelable(new SingleClassLoader(ODMOrderDetail.class));
					break;
				case 45472:
					this.errorDescription = in.readString();
					break;
			}
		}

	}

	/**
	 * Leaves the inherited fields to ODMResponse's constructor and leaves content null.
	 * archiveCreator calls it only for hash 35172 and returns null for any other hash.
	 */
	public ODMOrderDetailResponse() {

		super();

	}

}
