/*
 * Holds one store_items row as plain getters and setters. In the seed data, gold is nonzero only
 * for the three gold packs, and price runs from 0 to 10.
 */
package com.sydatro.game.database.bean;

/**
 * 商店物品 (表 store_items)
 */
public class StoreItemBean {

	private int id;
	private String name;
	private int price;
	private int gold;
	/**
	 * Holds an icon image file name, for example Game_UI_Icon_Gold.png for the gold packs.
	 */
	private String item_icon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public String getItem_icon() {
		return item_icon;
	}

	public void setItem_icon(String item_icon) {
		this.item_icon = item_icon;
	}
}
