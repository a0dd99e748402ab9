/*
 * Chat-room person whose equals and hashCode both come from personID and name, so two instances
 * with the same pair match in lists and hash sets.
 */
package com.vellalin.music.live.entity;

/**
 * 聊天室人物实体类
 */
public class ChatRoomPersonEntity {
	public String personID;
	public String name;
	
	//重写equals方法比较内容
	@Override
	public boolean equals(Object o) {
		boolean b = false;
		if (o instanceof ChatRoomPersonEntity) {
			ChatRoomPersonEntity p = (ChatRoomPersonEntity)o;
			// This object's personID and name must be non-null here, or the call throws
			// NullPointerException.
			if (this.personID.equals(p.personID)
					&& this.name.equals(p.name)) {
				b = true;
			}
		}
		return b;
	}

	@Override
	public int hashCode() {
		int h = personID == null ? 0 : personID.hashCode();
		return 31 * h + (name == null ? 0 : name.hashCode());
	}

}
