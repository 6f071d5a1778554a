/*
 * Full-screen list of the shared mods, with a search box, All/Updates filter buttons, a scrollable
 * row list, per-mod link buttons, and Refresh and Back buttons. Rows and the scrollbar are drawn
 * on each frame from getVisibleMods. The link buttons are real widgets created once in init and
 * moved by updateProviderButtonPositions whenever the search text or scroll changes, so their y
 * formula must match the row formula. Refresh rescans and reopens a fresh screen once the check
 * completes.
 */
package com.example.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

public class UpdateScreen extends Screen
{
	/**
	 * Returned to by onClose and handed on to the screen rebuilt after a refresh.
	 */
	private final Screen parent;

	private EditBox searchBox;
	/**
	 * Kept outside the EditBox so that rebuildWidgets, which runs init again, can restore the
	 * typed text.
	 */
	private String searchText = "";

	private Filter activeFilter = Filter.ALL;

	/**
	 * Pixels scrolled down the list, kept between 0 and the maxScroll worked out in mouseScrolled.
	 */
	private int scrollOffset = 0;

	/**
	 * The list area runs from y = 75 to height - 75; at height 300 that leaves 150 pixels, about
	 * six rows.
	 */
	private static final int TOP = 75;
	private static final int BOTTOM = 75;
	private static final int ROW_HEIGHT = 24;

	/**
	 * Parallel lists: the button at index i links to the mod at index i of providerButtonMods.
	 */
	private final List<StyledButtonWidget> providerButtons = new ArrayList<>();
	private final List<ModUpdate> providerButtonMods = new ArrayList<>();

	private enum Filter
	{
		ALL,
		UPDATES
	}

	public UpdateScreen(Screen parent)
	{
		super(Component.literal("Mod Updates"));
		this.parent = parent;
	}

	@Override
	protected void init()
	{
		// init runs again on rebuild and resize, so the old entries must be dropped or the lists
		// would keep buttons from the previous build.
		providerButtons.clear();
		providerButtonMods.clear();

		int fieldWidth = 220;

		this.searchBox = new EditBox(
			this.font,
			this.width - fieldWidth - 20,
			12,
			fieldWidth,
			20,
			Component.literal("Search mods")
		);

		this.searchBox.setMaxLength(100);
		// The value is set before the responder is attached, so restoring the text does not reset
		// the scroll.
		this.searchBox.setValue(searchText);
		this.searchBox.setResponder(value ->
		{
			searchText = value;
			// The filtered list changes size, so the old offset may no longer be valid.
			scrollOffset = 0;
			updateProviderButtonPositions();
		});

		addRenderableWidget(this.searchBox);

		createFilterButton("All", Filter.ALL, 20, 45, 60);
		createFilterButton("Updates", Filter.UPDATES, 85, 45, 80);

		List<ModUpdate> mods = ModUpdateCheckerClient.MOD_UPDATES;

		if (mods != null)
		{
			for (ModUpdate mod : mods)
			{
				// Link buttons are chosen from the statuses at init time; later changes only
				// appear after a rebuild, such as the one Refresh triggers.
				if (mod.getStatus() != ModUpdate.Status.OUTDATED)
				{
					continue;
				}

				if (mod.getProvider() == null)
				{
					continue;
				}

				if (mod.getProviderUrl() == null)
				{
					continue;
				}

				// Any provider other than GITHUB is labelled Modrinth.
				String label =
					mod.getProvider() == ModUpdate.Provider.GITHUB
						? "GitHub"
						: "Modrinth";

				String url = mod.getProviderUrl();

				// The starting y of TOP is replaced by updateProviderButtonPositions at the end of
				// init.
				StyledButtonWidget button = new StyledButtonWidget(
					this.width - 135,
					TOP,
					115,
					20,
					Component.literal(label),
					false,
					() -> Util.getPlatform().openUri(url)
				);

				addRenderableWidget(button);

				providerButtons.add(button);
				providerButtonMods.add(mod);
			}
		}

		StyledButtonWidget refreshButton = new StyledButtonWidget(
			(this.width / 2) - 100,
			this.height - 45,
			95,
			20,
			Component.literal("↻ Refresh"),
			false,
			() ->
			{
				if (this.minecraft == null)
				{
					return;
				}

				Minecraft client = this.minecraft;

				// The completion callback runs off the client thread, so the reopen is posted with
				// execute. It only reopens when an UpdateScreen is still showing, and the new
				// screen starts with an empty search and the All filter.
				ModUpdateCheckerClient.refresh()
					.thenRun(() -> client.execute(() ->
					{
						if (client.gui.screen() instanceof UpdateScreen)
						{
							client.gui.setScreen(
								new UpdateScreen(parent)
							);
						}
					}));
			}
		);

		addRenderableWidget(refreshButton);

		StyledButtonWidget backButton = new StyledButtonWidget(
			(this.width / 2) + 5,
			this.height - 45,
			95,
			20,
			Component.literal("← Back"),
			false,
			this::onClose
		);

		addRenderableWidget(backButton);

		// Runs after all buttons exist so that the restored search text and scroll are applied to
		// them.
		updateProviderButtonPositions();
	}

	private void createFilterButton(
		String label,
		Filter filter,
		int x,
		int y,
		int width
	) {
		StyledButtonWidget button = new StyledButtonWidget(
			x,
			y,
			width,
			20,
			Component.literal(label),
			activeFilter == filter,
			() ->
			{
				activeFilter = filter;
				scrollOffset = 0;

				// Rebuilt so that each filter button is made again with its own selected state.
				rebuildWidgets();
			}
		);

		addRenderableWidget(button);
	}

	private List<ModUpdate> getVisibleMods()
	{
		List<ModUpdate> mods = ModUpdateCheckerClient.MOD_UPDATES;
		List<ModUpdate> filtered = new ArrayList<>();

		if (mods == null)
		{
			return filtered;
		}

		// Matching is a case-insensitive substring test on the name or id; "sodium" matches
		// "Sodium Extra". An empty search keeps every mod.
		String search = searchText.trim().toLowerCase(
			Locale.ROOT
		);

		for (ModUpdate mod : mods)
		{
			if (!search.isEmpty())
			{
				String name = mod.getName()
					.toLowerCase(Locale.ROOT);

				String id = mod.getId()
					.toLowerCase(Locale.ROOT);

				if (
					!name.contains(search)
					&& !id.contains(search)
				) {
					continue;
				}
			}

			// The filter is applied after the search, so both must match.
			boolean matches = switch (activeFilter)
			{
				case ALL -> true;

				case UPDATES ->
					mod.getStatus() == ModUpdate.Status.OUTDATED;
			};

			if (!matches)
			{
				continue;
			}

			filtered.add(mod);
		}

		return filtered;
	}

	private void updateProviderButtonPositions()
	{
		List<ModUpdate> visible = getVisibleMods();

		for (int i = 0; i < providerButtons.size(); i++)
		{
			StyledButtonWidget button =
				providerButtons.get(i);

			ModUpdate mod =
				providerButtonMods.get(i);

			// ModUpdate does not override equals, so this finds the row of this same object, or -1
			// when it is filtered out.
			int index = visible.indexOf(mod);

			if (index == -1)
			{
				button.visible = false;
				button.active = false;
				continue;
			}

			// Same formula as the row drawing; index 2 with scrollOffset 10 gives 75 + 48 - 10 =
			// 113.
			int y =
				TOP
				+ index * ROW_HEIGHT
				- scrollOffset;

			button.setX(this.width - 135);
			button.setY(y);

			// A button counts as visible from 20 pixels above the list top down to the list
			// bottom; outside that range it is hidden and disabled.
			boolean visibleInScrollArea =
				y >= TOP - 20
				&& y <= this.height - BOTTOM;

			button.visible = visibleInScrollArea;
			button.active = visibleInScrollArea;
		}
	}

	@Override
	public boolean mouseScrolled(
		double mouseX,
		double mouseY,
		double horizontalAmount,
		double verticalAmount
	) {
		// Scrolls outside the list area go to the default handling.
		if (
			mouseY < TOP
			|| mouseY > this.height - BOTTOM
		) {
			return super.mouseScrolled(
				mouseX,
				mouseY,
				horizontalAmount,
				verticalAmount
			);
		}

		List<ModUpdate> visible = getVisibleMods();

		int scrollableHeight =
			this.height
			- TOP
			- BOTTOM;

		int contentHeight =
			visible.size() * ROW_HEIGHT;

		// At height 300 the area is 150; 10 mods give 240 pixels of content, so maxScroll is 90. A
		// list that fits gives 0.
		int maxScroll = Math.max(
			0,
			contentHeight - scrollableHeight
		);

		// One notch (verticalAmount 1) moves 36 pixels, and a positive amount scrolls toward the
		// top.
		scrollOffset -= (int) (
			verticalAmount
			* ROW_HEIGHT
			* 1.5D
		);

		if (scrollOffset < 0)
		{
			scrollOffset = 0;
		}

		if (scrollOffset > maxScroll)
		{
			scrollOffset = maxScroll;
		}

		updateProviderButtonPositions();

		return true;
	}

	@Override
	public void extractRenderState(
		GuiGraphicsExtractor graphics,
		int mouseX,
		int mouseY,
		float delta
	) {
		super.extractRenderState(
			graphics,
			mouseX,
			mouseY,
			delta
		);

		graphics.text(
			this.font,
			Component.literal("Mod Updates"),
			20,
			14,
			0xFFFFFFFF,
			true
		);

		int updateCount =
			ModUpdateCheckerClient
				.getOutdatedCount();

		String summary = updateCount == 0
			? "No updates available"
			: updateCount
				+ " update"
				+ (updateCount == 1 ? "" : "s")
				+ " available";

		graphics.text(
			this.font,
			Component.literal(summary),
			20,
			28,
			updateCount > 0
				? 0xFFFFAA00
				: 0xFF55FF55,
			true
		);

		List<ModUpdate> visible = getVisibleMods();

		if (visible.isEmpty())
		{
			graphics.centeredText(
				this.font,
				Component.literal(
					"No mods match your filter."
				),
				this.width / 2,
				TOP + 30,
				0xFFFFFFFF
			);

			return;
		}

		// Clips the rows to the list area so partly scrolled rows are cut off at its edges.
		graphics.enableScissor(
			10,
			TOP,
			this.width - 10,
			this.height - BOTTOM
		);

		for (int i = 0; i < visible.size(); i++)
		{
			ModUpdate mod = visible.get(i);

			int y =
				TOP
				+ i * ROW_HEIGHT
				- scrollOffset;

			String text;
			int color = 0xFFFFFFFF;

			switch (mod.getStatus())
			{
				case CHECKING ->
				{
					text = mod.getName()
						+ " - Checking...";

					color = 0xFFFFFF55;
				}

				case UP_TO_DATE ->
				{
					text =
						"✓ "
						+ mod.getName()
						+ "  "
						+ mod.getInstalledVersion()
						+ "  - Up to date";

					color = 0xFF55FF55;
				}

				case OUTDATED ->
				{
					text =
						"⚠ "
						+ mod.getName()
						+ "  "
						+ mod.getInstalledVersion()
						+ " → "
						+ mod.getLatestVersion();

					color = 0xFFFFAA00;
				}

				case UNKNOWN ->
				{
					text =
						"? "
						+ mod.getName()
						+ "  - Unknown";

					color = 0xFFFFFF55;
				}

				case ERROR ->
				{
					text =
						"? "
						+ mod.getName()
						+ "  - Check failed";

					color = 0xFFFF5555;
				}

				default ->
					text = mod.getName();
			}

			// Rows entirely above or below the list area are skipped.
			if (
				y >= TOP - ROW_HEIGHT
				&& y <= this.height - BOTTOM
			) {
				graphics.text(
					this.font,
					text,
					20,
					y,
					color,
					true
				);
			}
		}

		graphics.disableScissor();

		int scrollableHeight =
			(this.height - BOTTOM)
			- TOP;

		int contentHeight =
			visible.size() * ROW_HEIGHT;

		if (contentHeight > scrollableHeight)
		{
			// The bar height is proportional to the visible share: 150 * 150 / 240 = 93 pixels,
			// and never less than 20.
			int barHeight = Math.max(
				20,
				(int) (
					(
						(double) scrollableHeight
						* scrollableHeight
					)
					/ contentHeight
				)
			);

			// The minimum of 1 keeps the division below from dividing by zero.
			int maxScroll = Math.max(
				1,
				contentHeight - scrollableHeight
			);

			int barTravel =
				scrollableHeight - barHeight;

			// With maxScroll 90, barTravel 57 and scrollOffset 45, barY = 75 + 28 = 103.
			int barY = TOP
				+ (int) (
					(
						(double) scrollOffset
						/ maxScroll
					)
					* barTravel
				);

			int barX =
				this.width - 6;

			graphics.fill(
				barX,
				barY,
				barX + 4,
				barY + barHeight,
				0xFFFFFFFF
			);
		}

		List<ModUpdate> mods =
			ModUpdateCheckerClient.MOD_UPDATES;

		// The totals cover the whole list and ignore search and filter; ERROR counts as Unknown,
		// and CHECKING is not counted anywhere.
		int upToDate = 0;
		int outdated = 0;
		int unknown = 0;

		if (mods != null)
		{
			for (ModUpdate mod : mods)
			{
				switch (mod.getStatus())
				{
					case UP_TO_DATE -> upToDate++;

					case OUTDATED -> outdated++;

					case UNKNOWN,
							ERROR -> unknown++;

					default ->
					{
					}
				}
			}
		}

		String stats =
			"Up to date: "
			+ upToDate
			+ "   Updates: "
			+ outdated
			+ "   Unknown: "
			+ unknown;

		graphics.centeredText(
			this.font,
			Component.literal(stats),
			this.width / 2,
			this.height - 65,
			0xFFFFFFFF
		);
	}

	@Override
	public void onClose()
	{
		// Goes back to the screen this one was opened from.
		if (this.minecraft != null)
		{
			this.minecraft.gui.setScreen(this.parent);
		}
	}
}
