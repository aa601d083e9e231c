/*
 * Stores the header values of an order detail (ids, status texts, amounts, flags, hint labels) and
 * moves them through two formats: the archive format through decode and archiveCreator, and
 * Android Parcels through writeToParcel, the private Parcel constructor and CREATOR. Gson's
 * SerializedName annotations give each field its JSON key. Both formats put a field hash before
 * each value, and the readers dispatch on that hash instead of on position, so the write order
 * need not match the read order. The creator methods, decode and writeToParcel first check the
 * static patchRedirect hook, and when PatchProxy reports support they hand the call to PatchProxy
 * instead of running their own body.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMOrderDetailHeadInfo implements Parcelable, Decodable {

	/**
	 * Static hook shared by every instance. While it is null, each guarded method runs its own
	 * body. Once it is set, any call for which PatchProxy.isSupport returns true is routed through
	 * PatchProxy.accessDispatch, and its result is used instead.
	 */
	public static ChangeQuickRedirect patchRedirect;
	
	/**
	 * Archive-side factory. createArray sizes result arrays. createInstance compares its int
	 * argument with the class hash and does not use it as a size.
	 */
	public static final DecodingFactory<ODMOrderDetailHeadInfo> archiveCreator = new DecodingFactory<ODMOrderDetailHeadInfo>() {

		public static ChangeQuickRedirect patchRedirect;

		@Override
		public ODMOrderDetailHeadInfo[] createArray(int size) {
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{size}, this, patchRedirect, false, 1033) ? (ODMOrderDetailHeadInfo[]) PatchProxy.accessDispatch(new Object[]{size}, this, patchRedirect, false, 1033) : new ODMOrderDetailHeadInfo[size];
		}

		@Override
		public ODMOrderDetailHeadInfo createInstance(int size) {
			// 22555 is this class's own hash; any other hash yields an instance marked as not present
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{size}, this, patchRedirect, false, 1034) ? (ODMOrderDetailHeadInfo) PatchProxy.accessDispatch(new Object[]{size}, this, patchRedirect, false, 1034) : size == 22555 ? new ODMOrderDetailHeadInfo() : new ODMOrderDetailHeadInfo(false);
		}

	};
	
	/**
	 * Parcel entry point: createFromParcel delegates to the private Parcel constructor, which
	 * reads the hash-tagged stream that writeToParcel produces.
	 */
	public static final Parcelable.Creator<ODMOrderDetailHeadInfo> CREATOR = new Parcelable.Creator<ODMOrderDetailHeadInfo>() {

		public static ChangeQuickRedirect patchRedirect;

		@Override
		public ODMOrderDetailHeadInfo createFromParcel(Parcel in) {
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 837) ? (ODMOrderDetailHeadInfo) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 837) : new ODMOrderDetailHeadInfo(in);
		}

		@Override
		public ODMOrderDetailHeadInfo[] newArray(int size) {
			return patchRedirect != null && PatchProxy.isSupport(new Object[]{size}, this, patchRedirect, false, 838) ? (ODMOrderDetailHeadInfo[]) PatchProxy.accessDispatch(new Object[]{size}, this, patchRedirect, false, 838) : new ODMOrderDetailHeadInfo[size];
		}

	};
	
	/**
	 * True in the no-arg constructor. In parcels it is written as 1 or 0 and read back as true
	 * only for 1.
	 */
	@SerializedName("isPresent")
	public boolean present;
	@SerializedName("barCode")
	public String barCode;
	@SerializedName("orderViewId")
	public String orderViewId;
	@SerializedName("orderDisplayStatus")
	public String orderDisplayStatus;
	@SerializedName("orderTime")
	public String orderTime;
	@SerializedName("phone")
	public String phone;
	@SerializedName("tableNo")
	public String tableNo;
	/**
	 * Kept as a raw int (0 by default) in both formats, not converted to a boolean like present.
	 */
	@SerializedName("isPostPay")
	public int postPayFlag;
	@SerializedName("isDisplayRefundButton")
	public int displayRefundButton;
	@SerializedName("totalConsumptionPrice")
	public String totalConsumptionPrice;
	@SerializedName("totalRefundAmount")
	public String totalRefundAmount;
	@SerializedName("totalPayPrice")
	public String totalPayPrice;
	@SerializedName("totalDiscountAmount")
	public String totalDiscountAmount;
	/**
	 * An empty array after either public constructor. decode or the Parcel constructor replaces
	 * the whole array when its hash appears.
	 */
	@SerializedName("hint")
	public ODMOrderHintLabel[] hintLabels;
	@SerializedName("peopleCount")
	public int peopleCount;
	@SerializedName("statusTitle")
	public String statusTitle;
	@SerializedName("statusDesc")
	public String statusDesc;
	@SerializedName("statusBackgroundColor")
	public String statusBackgroundColor;
	@SerializedName("statusIconType")
	public int statusIconType;
	@SerializedName("useVipDiscount")
	public boolean useVipDiscount;
	@SerializedName("totalOrderRefundPrice")
	public String totalOrderRefundPrice;

	@Override
	public void decode(Unarchiver unarchiver) throws ArchiveException {

		if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1065)) {
			PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1065);
		} else {
			// Reads hash/value pairs until nextFieldHash returns zero or a negative number. Each
			// hash selects the field to fill, and a hash seen twice overwrites the earlier value.
			while (true) {
				int seq;
				seq = unarchiver.nextFieldHash();
				if (seq <= 0) {
					break;
				}
				switch (seq) {
					case 2567:
						this.totalRefundAmount = unarchiver.readString();
						break;
					case 2633:
						this.present = unarchiver.readBoolean();
						break;
					case 7373:
						this.statusTitle = unarchiver.readString();
						break;
					case 9382:
						this.tableNo = unarchiver.readString();
						break;
					case 9490:
						this.totalDiscountAmount = unarchiver.readString();
						break;
					case 17001:
						this.statusBackgroundColor = unarchiver.readString();
						break;
					case 18902:
						this.phone = unarchiver.readString();
						break;
					case 20561:
						this.statusDesc = unarchiver.readString();
						break;
					case 21125:
						// Elements are built through ODMOrderHintLabel.ARCHIVE_CREATOR, which is
						// the archive counterpart of the CREATOR used for parcels.
						this.hintLabels = unarchiver.readArray(ODMOrderHintLabel.ARCHIVE_CREATOR);
						break;
					case 30464:
						this.orderTime = unarchiver.readString();
						break;
					case 33248:
						this.statusIconType = unarchiver.readInt();
						break;
					case 34461:
						this.totalConsumptionPrice = unarchiver.readString();
						break;
					case 37744:
						this.orderDisplayStatus = unarchiver.readString();
						break;
					case 42703:
						this.totalPayPrice = unarchiver.readString();
						break;
					case 44299:
						this.useVipDiscount = unarchiver.readBoolean();
						break;
					case 45472:
						this.peopleCount = unarchiver.readInt();
						break;
					case 48071:
						this.barCode = unarchiver.readString();
						break;
					case 56950:
						this.orderViewId = unarchiver.readString();
						break;
					case 59270:
						this.totalOrderRefundPrice = unarchiver.readString();
						break;
					case 62641:
						this.displayRefundButton = unarchiver.readInt();
						break;
					case 65199:
						this.postPayFlag = unarchiver.readInt();
						break;
					// skipValue still consumes the value of an unknown hash, so the next
					// nextFieldHash call starts at a hash. Fields absent from the stream keep the
					// defaults set by whichever constructor createInstance chose.
					default:
						unarchiver.skipValue();
						break;
				}
			}
		}

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dest, flags}, this, patchRedirect, false, 1066)) {
			PatchProxy.accessDispatchVoid(new Object[]{dest, flags}, this, patchRedirect, false, 1066);
		} else {
			// Each value is preceded by its field hash; -1 ends the list
			dest.writeInt(2633);
			// Booleans travel as ints, 1 for true and 0 for false, to match the == 1 test in the
			// Parcel constructor.
			dest.writeInt(this.present ? 1 : 0);
			dest.writeInt(48071);
			dest.writeString(this.barCode);
			dest.writeInt(56950);
			dest.writeString(this.orderViewId);
			dest.writeInt(37744);
			dest.writeString(this.orderDisplayStatus);
			dest.writeInt(30464);
			dest.writeString(this.orderTime);
			dest.writeInt(18902);
			dest.writeString(this.phone);
			dest.writeInt(9382);
			dest.writeString(this.tableNo);
			dest.writeInt(65199);
			dest.writeInt(this.postPayFlag);
			dest.writeInt(62641);
			dest.writeInt(this.displayRefundButton);
			dest.writeInt(34461);
			dest.writeString(this.totalConsumptionPrice);
			dest.writeInt(2567);
			dest.writeString(this.totalRefundAmount);
			dest.writeInt(42703);
			dest.writeString(this.totalPayPrice);
			dest.writeInt(9490);
			dest.writeString(this.totalDiscountAmount);
			dest.writeInt(21125);
			// writeTypedArray pairs with createTypedArray(ODMOrderHintLabel.CREATOR) in the
			// reader. Changing one side without the other would misalign every value read after
			// it.
			dest.writeTypedArray(this.hintLabels, flags);
			dest.writeInt(45472);
			dest.writeInt(this.peopleCount);
			dest.writeInt(7373);
			dest.writeString(this.statusTitle);
			dest.writeInt(20561);
			dest.writeString(this.statusDesc);
			dest.writeInt(17001);
			dest.writeString(this.statusBackgroundColor);
			dest.writeInt(33248);
			dest.writeInt(this.statusIconType);
			dest.writeInt(44299);
			dest.writeInt(this.useVipDiscount ? 1 : 0);
			dest.writeInt(59270);
			dest.writeString(this.totalOrderRefundPrice);
			// The -1 ends the reading loop in the Parcel constructor. No field hash can collide
			// with it, because every hash used here is positive.
			dest.writeInt(-1);
		}

	}


	@Override
	public int describeContents() {

		// Zero tells Android the flattened data contains no special objects such as file
		// descriptors.
		return 0;

	}

	/**
	 * Starts from Java defaults (null, 0, false), not the empty strings of the public
	 * constructors. Any field absent from the parcel therefore stays null, zero or false,
	 * including present.
	 */
	private ODMOrderDetailHeadInfo(Parcel in) {

		while (true) {
			int seq = in.readInt();
			if (seq == -1) {
				break;
			}
			// There is no default branch. An unknown hash would leave its value unread, and the
			// next readInt would take that value as a hash. So every hash that writeToParcel
			// writes needs a case here.
			switch (seq) {
				case 2567:
					this.totalRefundAmount = in.readString();
					break;
				case 2633:
					// Any int other than 1 reads as false.
					this.present = in.readInt() == 1;
					break;
				case 7373:
					this.statusTitle = in.readString();
					break;
				case 9382:
					this.tableNo = in.readString();
					break;
				case 9490:
					this.totalDiscountAmount = in.readString();
					break;
				case 17001:
					this.statusBackgroundColor = in.readString();
					break;
				case 18902:
					this.phone = in.readString();
					break;
				case 20561:
					this.statusDesc = in.readString();
					break;
				case 21125:
					this.hintLabels = in.createTypedArray(ODMOrderHintLabel.CREATOR);
					break;
				case 30464:
					this.orderTime = in.readString();
					break;
				case 33248:
					this.statusIconType = in.readInt();
					break;
				case 34461:
					this.totalConsumptionPrice = in.readString();
					break;
				case 37744:
					this.orderDisplayStatus = in.readString();
					break;
				case 42703:
					this.totalPayPrice = in.readString();
					break;
				case 44299:
					this.useVipDiscount = in.readInt() == 1;
					break;
				case 45472:
					this.peopleCount = in.readInt();
					break;
				case 48071:
					this.barCode = in.readString();
					break;
				case 56950:
					this.orderViewId = in.readString();
					break;
				case 59270:
					this.totalOrderRefundPrice = in.readString();
					break;
				case 62641:
					this.displayRefundButton = in.readInt();
					break;
				case 65199:
					this.postPayFlag = in.readInt();
					break;
			}
		}

	}

	/**
	 * archiveCreator uses this constructor when the class hash matches. It marks the instance
	 * present and sets strings to empty, numbers to zero and hintLabels to an empty array. decode
	 * then only overwrites the fields that appear in the stream.
	 */
	public ODMOrderDetailHeadInfo() {

		this.present = true;
		this.barCode = "";
		this.orderViewId = "";
		this.orderDisplayStatus = "";
		this.orderTime = "";
		this.phone = "";
		this.tableNo = "";
		this.postPayFlag = 0;
		this.displayRefundButton = 0;
		this.totalConsumptionPrice = "";
		this.totalRefundAmount = "";
		this.totalPayPrice = "";
		this.totalDiscountAmount = "";
		this.hintLabels = new ODMOrderHintLabel[0];
		this.peopleCount = 0;
		this.statusTitle = "";
		this.statusDesc = "";
		this.statusBackgroundColor = "";
		this.statusIconType = 0;
		this.useVipDiscount = false;
		this.totalOrderRefundPrice = "";

	}

	/**
	 * Same defaults as the no-arg constructor, except that present comes from the argument.
	 * archiveCreator passes false when given any hash other than 22555.
	 */
	public ODMOrderDetailHeadInfo(boolean isPresent) {

		this.present = isPresent;
		this.barCode = "";
		this.orderViewId = "";
		this.orderDisplayStatus = "";
		this.orderTime = "";
		this.phone = "";
		this.tableNo = "";
		this.postPayFlag = 0;
		this.displayRefundButton = 0;
		this.totalConsumptionPrice = "";
		this.totalRefundAmount = "";
		this.totalPayPrice = "";
		this.totalDiscountAmount = "";
		this.hintLabels = new ODMOrderHintLabel[0];
		this.peopleCount = 0;
		this.statusTitle = "";
		this.statusDesc = "";
		this.statusBackgroundColor = "";
		this.statusIconType = 0;
		this.useVipDiscount = false;
		this.totalOrderRefundPrice = "";

	}

}
