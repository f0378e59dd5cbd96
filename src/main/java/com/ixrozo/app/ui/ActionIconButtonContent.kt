/*
 * Supplies the bodies of several small composable lambdas from one class: the constructor fixes a
 * classId and a content object, and invoke picks the branch for that classId, casts content to the
 * type that branch expects and emits its UI. Branch 0 forwards to a wrapped ComposableLambda, 1
 * draws a theme-mode icon, 2 a notification-state icon for a SavedAddress, 3 a list of
 * widget-style rows that each launch widget placement, and every other id draws the
 * empty-addresses panel with a return button. Each branch first applies the same skip test on the
 * changed bits before doing any work.
 */
package com.ixrozo.app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BrightnessAuto
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.LightMode
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.material.icons.rounded.NotificationsOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DontMemoize
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.SavedAddress

class ActionIconButtonContent : (Any?, Any?) -> Any? {
	/**
	 * Held as Any and cast inside invoke, so a content whose type does not match the branch chosen
	 * by classId fails with a ClassCastException during composition, not at construction.
	 */
	private val content: Any;
	/**
	 * Ids 0 to 3 select their own branch; any other value, negative ones included, falls to the
	 * else branch, which expects a WidgetConfigActivity.
	 */
	private val classId: Int;
	constructor(classId: Int, content: Any) {
		this.classId = classId
		this.content = content
	}
	/**
	 * composerArg must be a Composer and changedArg a Number; the result is always Unit, so
	 * callers only use the UI it emits.
	 */
	override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
			when (classId) {
				// Passes 0 as the changed bits, so the wrapped lambda gets no hint about its
				// inputs and makes its own skip decision.
				0 -> {
					val composer = composerArg as Composer
					val changed = (changedArg as Number).toInt()
					// The low two bits of changed equal 0b10 when the caller reports the inputs
					// unchanged, and only then, with a skipping composer, is the group left as it
					// was; for example changed = 6 gives 6 and 3 = 2 and may skip, while changed =
					// 1 gives 1 and always composes.
					if (((changed and 0b0011) == 0b0010 && composer.skipping)) {
						composer.skipToGroupEnd()
					} else composer.call {
						(content as ComposableLambda).invoke(composer, 0)
					}
				}
				1 -> {
					val composer = composerArg as Composer
					val changed = (changedArg as Number).toInt()
					if (((changed and 0b0011) == 0b0010 && composer.skipping)) {
						composer.skipToGroupEnd()
					} else composer.call {
						val mode = content as AppThemeMode
						// Used as an expression with no else, so adding an AppThemeMode value
						// stops this from compiling until that value gets an icon here.
						val icon = when (mode) {
							AppThemeMode.SYSTEM -> Icons.Rounded.BrightnessAuto
							AppThemeMode.LIGHT -> Icons.Rounded.LightMode
							AppThemeMode.DARK -> Icons.Rounded.DarkMode
						}
						Icon(imageVector = icon, contentDescription = "Тема: ${mode.label}", modifier = Modifier.size(18.dp), tint = LocalSvitloColors.current.TextSecondary, )
					}
				}
				2 -> {
					val composer = composerArg as Composer
					val changed = (changedArg as Number).toInt()
					if (((changed and 0b0011) == 0b0010 && composer.skipping)) {
						composer.skipToGroupEnd()
					} else composer.call {
						val address = content as SavedAddress
						// Icon, spoken description and tint all switch on the same notifyEnabled
						// flag: enabled gives the active bell with the accent tint, disabled the
						// off bell with the muted tint.
						val icon = if (address.notifyEnabled) Icons.Rounded.NotificationsActive else Icons.Rounded.NotificationsOff
						val description = if (address.notifyEnabled) "Сповіщення увімкнено" else "Сповіщення вимкнено"
						val tint = if (address.notifyEnabled) LocalSvitloColors.current.Accent else LocalSvitloColors.current.TextMuted
						Icon(imageVector = icon, contentDescription = description, modifier = Modifier.size(17.dp), tint = tint, )
					}
				}
				3 -> {
					val composer = composerArg as Composer
					val changed = (changedArg as Number).toInt()
					if (((changed and 0b0011) == 0b0010 && composer.skipping)) {
						composer.skipToGroupEnd()
					} else composer.call {
						Text(text = "Додайте зручний формат віджета — таймер і графік оновлюються автоматично.", color = LocalSvitloColors.current.TextSecondary, fontSize = 12.sp, lineHeight = 17.sp, )
						Spacer(modifier = Modifier.height(10.dp))
						Column(modifier = Modifier, verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start, ) {
							// content must be a Context in this branch; each launcher lambda below
							// captures this one reference.
							val context = content as Context
							// each row keeps its own launcher lambda, rebuilt only when the context changes
							val changedGraph = composer.changedInstance(context)
							// rememberedValue reads slots in call order. The five graph, clock,
							// mini, strip and list blocks must keep this order, or a later
							// recomposition hands each row another row's launcher.
							// @DontMemoize: the compiler's own remember would take slots of its own between these.
							var rememberedGraph = composer.rememberedValue()
							// The stored lambda is reused unless the context object was swapped or
							// nothing was stored yet on first composition, so WidgetStyleRow gets
							// the same onPick instance across recompositions.
							if ((changedGraph || (rememberedGraph === Composer.Empty))) {
								rememberedGraph = @DontMemoize {
									launchWidgetPlacement(context, "graph_4x2")
								}
								composer.updateRememberedValue(rememberedGraph)
							}
							// Only this first row is emphasized; the cast relies on the slot
							// holding the lambda written just above.
							WidgetStyleRow(title = "Графік 4×2", subtitle = "Статус світла, таймер і шкала на 24 години", emphasized = true, onPick = rememberedGraph as () -> Unit, )
							val changedClock = composer.changedInstance(context)
							var rememberedClock = composer.rememberedValue()
							if ((changedClock || (rememberedClock === Composer.Empty))) {
								rememberedClock = @DontMemoize {
									launchWidgetPlacement(context, "clock_3x3")
								}
								composer.updateRememberedValue(rememberedClock)
							}
							WidgetStyleRow(title = "Циферблат 3×3", subtitle = "24-годинне кільце з поточним часом у центрі", emphasized = false, onPick = rememberedClock as () -> Unit, )
							val changedMini = composer.changedInstance(context)
							var rememberedMini = composer.rememberedValue()
							if ((changedMini || (rememberedMini === Composer.Empty))) {
								rememberedMini = @DontMemoize {
									launchWidgetPlacement(context, "mini_2x2")
								}
								composer.updateRememberedValue(rememberedMini)
							}
							WidgetStyleRow(title = "Міні 2×2", subtitle = "Компактний квадрат зі статусом і відліком", emphasized = false, onPick = rememberedMini as () -> Unit, )
							val changedStrip = composer.changedInstance(context)
							var rememberedStrip = composer.rememberedValue()
							if ((changedStrip || (rememberedStrip === Composer.Empty))) {
								rememberedStrip = @DontMemoize {
									launchWidgetPlacement(context, "strip_4x1")
								}
								composer.updateRememberedValue(rememberedStrip)
							}
							WidgetStyleRow(title = "Смужка 4×1", subtitle = "Тонка лінія на всю ширину екрана", emphasized = false, onPick = rememberedStrip as () -> Unit, )
							val changedList = composer.changedInstance(context)
							var rememberedList = composer.rememberedValue()
							if ((changedList || (rememberedList === Composer.Empty))) {
								rememberedList = @DontMemoize {
									launchWidgetPlacement(context, "list_4x3")
								}
								composer.updateRememberedValue(rememberedList)
							}
							// Apart from the row text, the five launchers differ only in the style
							// key passed to launchWidgetPlacement.
							WidgetStyleRow(title = "Список 4×3", subtitle = "Детальний перелік усіх відключень на сьогодні", emphasized = false, onPick = rememberedList as () -> Unit, )
						}
					}
				}
				else -> {
					val composer = composerArg as Composer
					val changed = (changedArg as Number).toInt()
					if (((changed and 0b0011) == 0b0010 && composer.skipping)) {
						composer.skipToGroupEnd()
					} else composer.call {
						// Shown when there is no saved address: two lines of explanation and one
						// full-width button, at least 48dp tall, that leads back.
						Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, ) {
							Text(text = "Ще немає збережених адрес", color = LocalSvitloColors.current.TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold, )
							Spacer(modifier = Modifier.height(6.dp))
							Text(text = "Відкрийте «Світло Дніпро» та додайте хоча б одну адресу або чергу, а потім поверніться до налаштування віджета.", color = LocalSvitloColors.current.TextSecondary, fontSize = 13.sp, lineHeight = 18.sp, )
							Spacer(modifier = Modifier.height(14.dp))
							val activity = content as WidgetConfigActivity
							// Uses changed, which compares with equals, instead of
							// changedInstance; Activity does not override equals, so in practice
							// this is still a reference check.
							val changedActivity = composer.changed(activity)
							var rememberedValue = composer.rememberedValue()
							if ((changedActivity || (rememberedValue === Composer.Empty))) {
								// The click only calls finishAddPinnedWidget with the activity;
								// nothing runs while composing.
								rememberedValue = @DontMemoize {
									finishAddPinnedWidget(activity)
								}
								composer.updateRememberedValue(rememberedValue)
							}
							Button(onClick = rememberedValue as () -> Unit, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = LocalSvitloColors.current.Accent, contentColor = LocalSvitloColors.current.OnAccent), ) {
								Text(text = "Повернутись до налаштування", fontSize = 15.sp, fontWeight = FontWeight.Bold, )
							}
						}
					}
				}
			}
		return Unit
	}
}
