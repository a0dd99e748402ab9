/*
 * Audience snapshot for one live room: a head count plus separate admin, viewer and guard lists
 * that all use the same AudienceEntity shape. Each AudienceEntity carries identity, level-progress
 * and role fields and nests a NewIcoEntity, which in turn nests FamilyEntity and ClubEntity. Every
 * nested class is static, so any of them can be created without an enclosing instance.
 */
package com.vellalin.music.live.entity;

import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

/**
 * 平台推荐
 * 
 */
public class LiveRoomAudience extends VellalinBaseEntity {
	
	//房间人数
	public int count;
	//管理员列表
	public List<AudienceEntity> admins;
	//观众列表
	public List<AudienceEntity> viewers;
	//守护观众
	public List<AudienceEntity> guards;
	
	public static class AudienceEntity {
	
		/**
		 * 用户ID
		 */
		public String id;
		
		/**
		 * 显示webID
		 */
		public String ushowid;
		
		/**
		 * 用户昵称
		 */
		public String nickname;
		
		/**
		 * 用户头像地址
		 */
		public String avatar;
		
		/**
		 * 用户等级
		 */
		public String gm;
		
		/**
		 * 用户财富等级
		 */
		public String richlevel;
		
		/**
		 * 用户热爱等级
		 */
		public String singerlevel;
		
		/**
		 * 距离下一个财富等级还需要的欢乐币数
		 */
		public int richleft;
		
		/**
		 * 财富等级分子
		 */
		public int richratio;
		
		/**
		 * 距离下一个热度等级需要的热度点数
		 */
		public int singerleft;
		
		/**
		 * 热度等级分子
		 */
		public int singerratio;
		/**
		 * 徽章ID
		 */
		public String fbadge;
		/**
		 * 徽章名称
		 */
		public String fbadgename;
		/**
		 * 用户在主播房间的身份，V代表VIP，G代表守护，M代表内部成员
		 */
		public String frole;
		/**
		 * 家族ID
		 */
		public String fid;
		/**
		 * 是否VIP 0--没有，1--有
		 */
		public String vip;
		/**
		 * 是否是主播 --- "isanchor"
		 * 用户喜好列表 --- "bothlike"
		 */
		public String user_badges;
		/**
		 * 坐骑唯一id
		 */
		public String mountid;
		/**
		 * 是否显示进房动画 默认值：0
		 */
		public String show_mount_effect;
		
		/**
		 * 是否在线
		 */
		public int isOnline;
		
		/**
		 * Repeats several of the flat fields above (richlevel, gm, vip, singerlevel) in nested
		 * form; here mount is an int, while mountid above is a String.
		 */
		public NewIcoEntity new_ico;
		
		/**
		 * 进入房间时间
		 */
		public String viewtime;
		
		/**
		 * 排队索引
		 */
		public int sortidx;
		
		/**
		 * 1代表管理员
		 */
		public int isAdmin;
		
		/**
		 * 守护等级
		 */
		public int guardlvl;
		/**
		 * Has no initializer, so it reads 0 when never set.
		 */
		public int guard_remaining;
		
		public static class NewIcoEntity{
			
			/**
			 * 财富等级
			 */
			public String richlevel;
			
			/**
			 * 家族级别
			 */
			public FamilyEntity family;
			
			/**
			 * 坐骑唯一ID
			 */
			public int mount;
			
			/**
			 * 用户等级
			 */
			public String gm;
			
			/**
			 * 是否VIP
			 */
			public String vip;
			
			/**
			 * 是否是第一次上麦
			 */
			public String isAnchor;
			
			/**
			 * 热度等级
			 */
			public String singerlevel;
			
			/**
			 * 倩女等级
			 */
			public ClubEntity club;
			
			public static class FamilyEntity{
				
				public String level;
				/**
				 * 家族id
				 */
				public String id;
				
				/**
				 * 家族名称
				 */
				public String name;
				
			}
			
			public static class ClubEntity{
				
				/**
				 * Unlike FamilyEntity, whose fields are all strings, club level, name and id are
				 * all ints, so name holds a number rather than text.
				 */
				public int level;
				
				/**
				 * 倩女名称
				 */
				public int name;
				
				/**
				 * 倩女id
				 */
				public int id;
				
			}
			
		}
	}

}
