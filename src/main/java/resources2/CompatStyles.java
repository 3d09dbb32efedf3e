/*
 * Integer style resource ids, one constant per text-appearance or widget style name.
 */
package resources2;

/* 
 * Style resource ids.
 */

public final class CompatStyles
{
	public static final int TextAppearance_Compat_Notification = 2131952036;
	public static final int TextAppearance_Compat_Notification_Info = 2131952037;
	public static final int TextAppearance_Compat_Notification_Line2 = 2131952039;
	public static final int TextAppearance_Compat_Notification_Time = 2131952042;
	public static final int TextAppearance_Compat_Notification_Title = 2131952044;
	public static final int Widget_Compat_NotificationActionContainer = 2131952284;
	public static final int Widget_Compat_NotificationActionText = 2131952285;
	/**
	 * Set in the static block, so unlike the others it is not a compile-time constant: it is read
	 * at class initialisation rather than inlined into callers, and it cannot serve as a switch
	 * case label.
	 */
	public static final int Widget_Support_CoordinatorLayout;

	static {
		Widget_Support_CoordinatorLayout = 2131952416;
	}
}
