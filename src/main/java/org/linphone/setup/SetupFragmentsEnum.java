/*
 * Lists the setup screens as constants, from the welcome screen through echo canceller
 * calibration.
 */
package org.linphone.setup;

/*
 * All available SetupFragments
 */
public enum SetupFragmentsEnum {
	WELCOME, MENU, WIZARD, WIZARD_CONFIRM, LINPHONE_LOGIN, UBI_LOGIN, UBI_REGISTER, GENERIC_LOGIN, REMOTE_PROVISIONING, ECHO_CANCELLER_CALIBRATION
}
