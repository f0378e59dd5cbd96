/*
 * Builds the dismiss TextButton for several dialogs from one class: classId picks which shared
 * composable supplies the button label, and every branch wires the same onDismiss as the click
 * action. Ids 0 and 1 have their own label source, and any other id falls to the else branch.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer

class AddressStatusCheckDialogButton : (Any?, Any?) -> Any? {
	/**
	 * Passed straight in as onClick in every branch without being remembered here, so the button
	 * uses exactly the lambda given to the constructor.
	 */
	private val onDismiss: () -> Unit;
	private val classId: Int;
	constructor(onDismiss: () -> Unit, classId: Int) {
		this.classId = classId
		this.onDismiss = onDismiss
	}
	override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
			when (classId) {
				0 -> {
					val composer = composerArg as Composer
					val changed = (changedArg as Number).toInt()
					// Same skip test as the other composable bodies: unchanged inputs plus a
					// skipping composer leave the button as it was.
					if (((changed and 0b0011) == 0b0010 && composer.skipping)) {
						composer.skipToGroupEnd()
					} else composer.call {
						// Only this branch takes its label from the dashboard screen's singletons;
						// the other two use the settings and address screens' singletons.
						TextButton(onClick = onDismiss, enabled = true, colors = ButtonDefaults.textButtonColors(), interactionSource = null, content = composableOf(ComposableSingletonsDashboardScreenKt.lambda_10), )
					}
				}
				1 -> {
					val composer = composerArg as Composer
					val changed = (changedArg as Number).toInt()
					if (((changed and 0b0011) == 0b0010 && composer.skipping)) {
						composer.skipToGroupEnd()
					} else composer.call {
						TextButton(onClick = onDismiss, enabled = true, colors = ButtonDefaults.textButtonColors(), interactionSource = null, content = composableOf(ComposableSingletonsSettingsAndAddressScreensKt.lambda_19), )
					}
				}
				else -> {
					val composer = composerArg as Composer
					val changed = (changedArg as Number).toInt()
					if (((changed and 0b0011) == 0b0010 && composer.skipping)) {
						composer.skipToGroupEnd()
					} else composer.call {
						TextButton(onClick = onDismiss, enabled = true, colors = ButtonDefaults.textButtonColors(), interactionSource = null, content = composableOf(ComposableSingletonsSettingsAndAddressScreensKt.lambda_15), )
					}
				}
			}
		return Unit
	}
}
